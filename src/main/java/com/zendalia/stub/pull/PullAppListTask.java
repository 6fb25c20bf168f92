/*
 * Fetches an AppList over HTTP GET and hands the parsed result to a callback. BaseNetTask drives
 * the request through buildUrl, onRequest and buildEntity, then calls onResponse or onFailure.
 * onResponse reads the body, parses it as JSON into an AppList and passes it to the callback with
 * getTag() as the app id. Read or parse errors are printed and the callback is not called.
 */
package com.zendalia.stub.pull;

import android.content.Context;

import com.zendalia.stub.net.BaseNetTask;
import com.zendalia.stub.net.HttpMethod;
import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * task to load AppList from remote server and notify controller.
 */
public class PullAppListTask extends BaseNetTask {

    private long cursor;

    private static final Logger log = Logger.getLogger("PullAppListTask");

    private AppListCallback callback ;

    public PullAppListTask(Context context, String appId, String channel, long cursor) {
        super(context, appId, channel, HttpMethod.Get);
        this.cursor = cursor;
    }

    @Override
    protected String buildUrl() {
        // The URL carries getTag(), the cursor and the channel as query parameters.
        return String.format(
                "http://stub.example/stub/?a=getapplist&c=sdk&app_id=%s&cursor=%d&channel_id=%s", 
                getTag(),
                cursor,
                getChannel());
    }

    public void setCallback(AppListCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onRequest(HttpUriRequest req) {
    }

    @Override
    protected HttpEntity buildEntity() {
        return null;
    }

    @Override
    protected void onResponse(HttpResponse response) {
        log.debug(getTag() + "Pull AppList Success.");
        final HttpEntity entity = response.getEntity();

        try {
            InputStream is = entity.getContent();
            String json1 = StreamUtil.readToString(is);
            is.close();

            log.debug("AppList data:" + json1);

            // 转化为json格式
            JSONObject json = new JSONObject(json1);

            //转化为数据结构
            AppList appList = new AppList(json); 

            // Without setCallback the parsed list is discarded.
            if (callback != null) {
                callback.onAppListReady(getTag(), appList);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFailure(HttpResponse response) {
        // The failure body is read only for logging.
        if (response != null) {
            final HttpEntity entity = response.getEntity();
            String json1 = null;

            try {
				InputStream is = entity.getContent();
				json1 = StreamUtil.readToString(is);
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

            log.debug("Pull AppList onError:" + json1);
        }
    }

}
