/*
 * Sends an activation report as a POST to a URL built from the base task's tag and channel, with
 * the activation time in the body, and passes the server's answer to an ActiveStateListener. The
 * base class drives the overridden hooks. A response handled by onResponse has its body given to
 * onActive, and one handled by onFailure has its body, or null when there was no response, given
 * to onInactive. setCallback has to be called before the task runs, because both handlers call the
 * listener without checking it.
 */
package com.zendalia.stub.active;

import android.content.Context;
import android.os.RemoteException;

import com.zendalia.stub.net.BaseNetTask;
import com.zendalia.stub.net.HttpMethod;
import com.zendalia.stub.svc.ActiveStateListener;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public class ActiveTask extends BaseNetTask {

    private static final Logger logger = Logger.getLogger("AbstractNetTask");

    private Context context;
    private long activeTime;
    private ActiveStateListener callback = null;

    public ActiveTask(Context context, String appId, String channel, long activeTime) {
        super(context, appId, channel, HttpMethod.Post);
        this.context = context.getApplicationContext();
        this.activeTime = activeTime;
    }

    /**
     * Reads the whole body into memory in 1024-byte chunks and decodes it with the platform
     * default charset. A null entity or a read error leaves the result as the empty string, and
     * the stream is closed in every case.
     */
    private String readResponse(HttpEntity entity) {
        InputStream in = null;
        String response = "";

        if (entity != null) {
            try {
                in = entity.getContent();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int nread = 0;
                while ((nread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, nread);
                }
                response = out.toString();
                logger.debug("ACTIVE-RES-INFO=" + response);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(in);
            }
        }
        return response;
    }

    @Override
    protected String buildUrl() {
        return String
                .format("http://stub-server.example/stub/?a=activate&c=sdk&app_id=%s&channel_id=%s",
                        getTag(), getChannel());
    }

    /**
     * Adds no extra headers or settings to the request.
     */
    @Override
    protected void onRequest(HttpUriRequest request) {

    }

    @Override
    protected void onResponse(HttpResponse response) {
        String str = readResponse(response.getEntity());
        try {
            // onActive declares RemoteException, which is only printed, so a listener that can no
            // longer be reached does not break the task.
            callback.onActive(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(HttpResponse response) {
        logger.warn("active onError");
        // A missing response is reported as a null body. This lets the listener tell a lost
        // connection apart from an error response whose body is empty.
        if (response != null) {
            logger.warn("active failed  " + response.getStatusLine());
            String str = readResponse(response.getEntity());
            try {
                callback.onInactive(str);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                callback.onInactive(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected HttpEntity buildEntity() {
        // The body is form-encoded; for example, activeTime 12345 gives "active_time=12345".
        StringBuffer sb = new StringBuffer();

        sb.append("active_time=").append(activeTime);
        String str = new String(sb);
        return new ByteArrayEntity(str.getBytes());
    }

    public void setCallback(ActiveStateListener callback) {
        this.callback = callback;
    }

}
