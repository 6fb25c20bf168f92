package com.zendalia.stub.net;

import android.content.Context;

import com.zendalia.stub.util.CommonInfoProducer;
import com.zendalia.stub.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * this is a base class of net Task, it defines common methods for net task
 */
public abstract class BaseNetTask {
	private static final Logger LOG = Logger.getLogger("AbstractNetTask");
	private Context context;
	/**
	 * 任务ID
	 */
	private String tag;
	/**
	 * 任务的渠道（加密后）
	 */
	private String channel;
	/**
	 * 任务的HTTP method
	 */
	private HttpMethod method;
	/**
	 * 任务的HTTP Client
	 */
	private ProxyHttpClient client;
	/**
	 * 任务的HTTP Request
	 */
	private HttpUriRequest request;
	/**
	 * 任务的HTTP Response
	 */
	private HttpResponse response;

	

	protected String getTag() {
		return tag;
	}

	protected String getChannel() {
		return channel;
	}

	/**
	 * Set a unique tag with the request which you can use to cancel.
	 */
	public BaseNetTask(Context context, String tag, String channel,
			HttpMethod method) {
		super();
		this.context = context;
		this.tag = tag;
		this.channel = encryptChannel(channel);
		this.method = method;
	}
	
	private String encryptChannel(String content) {
		String enc = CommonInfoProducer.getInstance(context).encryptChannel(content);
		String dec = CommonInfoProducer.getInstance(context).decryptChannel(enc);
		String encodeUrl = content;
		try {
			encodeUrl = URLEncoder.encode(enc, "utf-8");
			LOG.debug("Encrypt:content=" + content + ",enc=" + encodeUrl + ",dec=" + dec);
		} catch (UnsupportedEncodingException e) {
			LOG.warnThrowable("URLEncode error:", e);
		}
		return encodeUrl;
	}
	
	/**
	 * 模板方法，子类可通过实现来构建自定义的URL，不需要约定固定的url，但需要先保证url参数中
	 * 的值编码正确，否则访问失败
	 */
	protected abstract String buildUrl();

	/**
	 * 模版方法，请求发送之前，子类实现来构建自己的Request对象需要携带的参数
	 */
	protected abstract HttpEntity buildEntity();
	
	/**
	 * 模板方法，处理请求成功时的响应数据，子类应该实现之
	 */
	protected abstract void onResponse(HttpResponse response);

	/**
	 * the callback before the request is sent
	 */
	protected abstract void onRequest(HttpUriRequest request);
	
	/**
	 * 请求失败时调用，子类可以实现来处理失败情况
	 */
	protected abstract void onFailure(HttpResponse response);

	
	/**
	 * execute the request task
	 *
	 */
	public final void execute() {
		String sUrl = buildUrl();
		sUrl = CommonInfoProducer.getInstance(context).appendParams(sUrl);
		
		LOG.debug("execute url=" + sUrl);
		
		if (method == HttpMethod.Get) {
			request = new HttpGet(sUrl);
		} else {
			HttpPost post = new HttpPost(sUrl);
			request = post;
			HttpEntity entity = buildEntity();
			if(entity != null) {
				post.setEntity(entity);
			}
		}
		request.setHeader("Content-type", "application/x-www-form-urlencoded");
		onRequest(request);
		client = new ProxyHttpClient(context);
		try {
			response = client.executeRequest(request);
			if (response != null && response.getStatusLine() != null
					&& response.getStatusLine().getStatusCode() == 200) {
				onResponse(response);
				return;
			}
			onFailure(response);
		} catch (Exception e) {
			LOG.warnThrowable("Execute HTTP Request Error:" + sUrl, e);
			onFailure(response);
		} finally {
			client.shutdown();
		}
	}
}
