/*
 * Reports a payment attempt's outcome as a form-encoded POST that names the pay point and carries
 * a 1/0 success flag and the client time in seconds. It forwards the result to an optional
 * INetRequestListener. On success the body is read only for logging, and onSuccess receives no
 * data. On failure the response is parsed into an error code and message, or the network-error
 * constants are used when there is no response.
 */
package com.zendalia.stub.pay;

import android.content.Context;

import com.zendalia.stub.INetRequestListener;
import com.zendalia.stub.error.ErrorInfo;
import com.zendalia.stub.net.BaseNetTask;
import com.zendalia.stub.net.HttpMethod;
import com.zendalia.stub.net.ResponseParser;
import com.zendalia.stub.util.ErrorCodes;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public class PayMonitorTask extends BaseNetTask {

    private static final Logger logger = Logger.getLogger("PayMonitorTask");

    private String pointId;
    private int isSuccess;
    private INetRequestListener listener;

    public PayMonitorTask(Context context, String appId, String channel, String pointId, int isSuccess , INetRequestListener listener) {
        super(context, appId, channel, HttpMethod.Post);
        this.pointId = pointId;
        this.isSuccess = isSuccess;
        this.listener = listener;
    }

	/**
	 * Returns the whole body as a string, or an empty string when there is no entity or reading
	 * fails. The stream is closed either way.
	 */
	private String readResponse(HttpEntity entity) {
		InputStream in = null;
		if (entity != null) {
			try {
				in = entity.getContent();

				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[1024];
				int nread = 0;
				while ((nread = in.read(buffer)) != -1) {
					sb.append(new String(buffer, 0, nread));
				}
				return sb.toString();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.closeQuietly(in);
			}
		}
		return "";
	}

    @Override
    protected String buildUrl() {
        return String
                .format("http://stub-server.example/stub/?a=reportpayment&c=sdk&app_id=%s&channel_id=%s",
                        getTag(), getChannel());
    }

    @Override
    protected void onRequest(HttpUriRequest request) {

    }

	@Override
	protected void onResponse(HttpResponse response) {
		// Without a listener, the body is not read at all.
		if (null != listener) {
			String body = readResponse(response.getEntity());
			logger.debug("onSuccess, response = " + body);
			listener.onSuccess();
		}

	}

    @Override
	protected void onFailure(HttpResponse response) {
		if (listener != null) {
			if (null != response) {
				// ResponseParser supplies the server's error code and message, and the HTTP status
				// code is passed alongside them as the second argument.
				ErrorInfo errorInfo = ResponseParser.parse(response);
				listener.onFailed(
						errorInfo.errorCode, response.getStatusLine().getStatusCode(),
						errorInfo.errorMessage);
			} else {
				// A 0 in the status position marks that no HTTP response was received.
				listener.onFailed(ErrorCodes.networkErrorCode, 0,
						ErrorCodes.networkErrorMessage);
			}
		}
	}
	
    @Override
    protected HttpEntity buildEntity() {
        StringBuffer sb = new StringBuffer();
            
            // For example, point "p1", success 1 and a clock of 1700000000000 ms give
            // "point_id=p1&is_succ=1&client_time=1700000000".
            sb.append("point_id=").append(pointId).append("&is_succ=").append(isSuccess)
                    .append("&client_time=").append(System.currentTimeMillis() / 1000);    
        
        String str = new String(sb);
        logger.debug("body = " + str);
        return new ByteArrayEntity(str.getBytes());
    }
}
