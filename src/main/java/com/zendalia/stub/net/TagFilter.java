package com.zendalia.stub.net;

import com.zendalia.stub.util.Matcher;

class TagFilter implements Matcher {
	final RequestWorker worker;
	final String tag;
	
	TagFilter(RequestWorker worker, String tag) {
        this.worker = worker;
        this.tag = tag;
    }
	
	public boolean matchesTask(BaseNetTask task) {
		return tag.equals(task.getTag());
	}
	@Override
	public boolean matches(Object item) {
		return matchesTask((BaseNetTask)item);
	}
}
