package com.zendalia.stub.net;

import android.content.Context;

import com.zendalia.stub.util.MessageQueue;

class RequestWorker extends Thread {
	private MessageQueue pending = new MessageQueue();
	private MessageQueue failed = new MessageQueue();
	private volatile boolean stopped;
	private Context context;
	
	public RequestWorker(Context context) {
		this.context = context;
	}
	
	public void stopWorker() {
		stopped = true;
		pending.clear();
		interrupt();
	}
	
	public void submit(BaseNetTask task) {
		pending.put(task);
	}
	
	public void cancelByTag(String tag) {
		if (tag != null) {
			pending.removeMatching(new TagFilter(this, tag));
		}
	}
	
	public void requeueFailed() {
		pending.addAllFrom(failed);
	}
	
    @Override
    public void run() {
        while (!stopped) {
            BaseNetTask task = (BaseNetTask) pending.take();
            if (task != null) {
            	if(!NetworkUtil.isNetworkAvailable(context)) {
            		failed.put(task);
            	} else {
            		task.execute();
            	}
            }
        }
    }
}
