package com.zendalia.stub.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.stub.util.Logger;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client that uses the proxy of the current network, if any.
 */
public class ProxyHttpClient extends DefaultHttpClient {
	private static final Logger LOG = Logger.getLogger("NetworkProxyHttpClient");
    private boolean wapNetwork = false;
    private String proxyHost = "";
    private String proxyPort = "";
    private RuntimeException creationTrace = new IllegalStateException("NetworkProxyHttpClient created and never closed");

    public ProxyHttpClient(Context context) {
        this(context, null);
    }
    
    public ProxyHttpClient(Context context, String userAgent) {
    	NetworkUtil networkUtil = new NetworkUtil(context);
    	ProxyInfo proxyInfo = networkUtil.getProxy();
    	this.wapNetwork = proxyInfo.wap;
    	this.proxyHost = proxyInfo.host;
    	this.proxyPort = proxyInfo.port;
    	LOG.debug("mIsWapNetwork=" + wapNetwork + ";mProxyHost=" + proxyHost + ";mProxyPoint=" + proxyPort);
    	
		if (!TextUtils.isEmpty(proxyHost)) {
			HttpHost proxy = new HttpHost(proxyHost, Integer.valueOf(proxyPort));
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpConnectionParams.setConnectionTimeout(getParams(), 30000);
		HttpConnectionParams.setSoTimeout(getParams(), 30000);						
		HttpConnectionParams.setSocketBufferSize(getParams(), 8192);
		if(!TextUtils.isEmpty(userAgent)) {
			HttpProtocolParams.setUserAgent(getParams(),userAgent);
		}
	}

    /**
     * Executes the request, reporting a NullPointerException from the client as a ClientProtocolException.
     */
    public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
        try {
            return execute(request);
        }catch (NullPointerException e) {
            throw new ClientProtocolException(e);
        }
    }

    public void shutdown() {
        if (creationTrace != null) {
            getConnectionManager().shutdown();
            creationTrace = null;
        }
    }

    @Override
    protected HttpParams createHttpParams() {
        HttpParams params = super.createHttpParams();
        // disable Expect-Continue header
        HttpProtocolParams.setUseExpectContinue(params, false);
        return params;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (creationTrace != null) {
            Log.e("NetworkProxyHttpClient", "Leak found", creationTrace);
        }
    }

}
