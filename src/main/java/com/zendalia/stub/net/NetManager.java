package com.zendalia.stub.net;

import android.content.Context;

/**
 * The manager of HTTP Request
 *
 */
public class NetManager {
	private Context context;
	private RequestWorker worker;
	
	public NetManager(Context context) {
		super();
		this.context = context;
		worker = new RequestWorker(context);
		worker.start();
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public void enqueue(BaseNetTask task) {
		worker.submit(task);
	}
	
	public void cancelTag(String tag) {
		worker.cancelByTag(tag);
	}
	
	public void stop() {
		worker.stopWorker();
	}
	public void flushFailed() {
		worker.requeueFailed();
	}
	
}
