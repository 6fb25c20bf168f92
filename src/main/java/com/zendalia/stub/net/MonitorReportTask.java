/*
 * Sends one monitor report as an HTTP POST to a fixed URL, with the app id and channel in the
 * query string and the start time as a form-style body. It supplies the hooks of BaseNetTask.
 * buildUrl and buildEntity describe the request. onResponse and onFailure read the response body
 * and pass it to the SendMonitorResponseListener. Both outcomes call the listener without a null
 * check, so setListener must be called before the request completes.
 */
package com.zendalia.stub.net;

import android.content.Context;
import android.os.RemoteException;

import com.zendalia.stub.svc.SendMonitorResponseListener;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * <p>Title:MonitorReportTask</p>
 * <p>Description: 上报监控信息的网络任务</p>
 *
 */
public class MonitorReportTask extends BaseNetTask{

    private final static Logger logger = Logger.getLogger("AbstractNetTask");
    private String startTime = "";
    private SendMonitorResponseListener listener = null;
    public MonitorReportTask(Context context, String appId, String channelId,String startTime) {
        super(context, appId, channelId, HttpMethod.Post);
        this.startTime = startTime;
    }

    /**
     * Reads the whole body as text in 1 KB chunks, decoded with the platform default charset. It
     * returns "" for a null entity or when reading fails, and the stream is closed in every case.
     */
    private String readResponse(HttpEntity entity) {
        String rescontent = "";
        InputStream inputStream = null;
        if (entity != null) {

            try {
                inputStream = entity.getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                rescontent = out.toString();
                logger.debug("SendMonitor-RES-INFO=" + rescontent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(inputStream);
            }
        }
        return rescontent;

    }

    @Override
    protected String buildUrl() {
        // getTag() fills app_id and getChannel() fills channel_id; both are inserted as they are,
        // without URL encoding.
        return String.format("http://report.example/stub/?a=report&c=sdk" + "&app_id=%s" + "&channel_id=%s", getTag(),getChannel());
    }

    public void setListener(SendMonitorResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResponse(HttpResponse response) {
        String resultjson = readResponse(response.getEntity());
        try {
            listener.onSendSuccess(resultjson);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpEntity buildEntity() {
        // For a startTime of "12345", the body is "start_time=12345", encoded with the platform
        // default charset.
        StringBuffer buffer = new StringBuffer();
        buffer.append("start_time=");
        buffer.append(startTime);
        logger.debug("body==" + new String(buffer));
        return new ByteArrayEntity(new String(buffer).getBytes());
    }

    /**
     * The request is sent without any extra headers or other changes.
     */
    @Override
    protected void onRequest(HttpUriRequest msg) {
    }

    @Override
    protected void onFailure(HttpResponse response) {
        logger.warn("send MonitorInfo onError ");
        // When the server replied, the failure body is passed on; when there was no response at
        // all, the listener gets null, which lets it tell the two cases apart.
        if (response != null) {
            logger.warn("send MonitorInfo failed  " + response.getStatusLine());
            String resultjson = readResponse(response.getEntity());
            try {
                listener.onSendFailed(resultjson);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                listener.onSendFailed(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
