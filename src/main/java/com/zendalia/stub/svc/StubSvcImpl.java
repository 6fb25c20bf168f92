package com.zendalia.stub.svc;

import com.zendalia.stub.active.ActiveTask;
import com.zendalia.stub.net.MonitorReportTask;

class StubSvcImpl extends StubSvcStub {
	final HttpService service;

	StubSvcImpl(HttpService service) {
		this.service = service;
	}

	@Override
	public void subscribeAppList(String appid, String channel, AppListListener refreshListener) {
		service.pullManager.registerListener(appid, channel, refreshListener);
	}

	@Override
	public void cancelPull(String appid, String channel) {
		service.pullManager.stopPull(appid, channel);
	}

	@Override
	public void activate(String appid, String channel, long activeTime, ActiveStateListener activeStateListener) {
		ActiveTask task = new ActiveTask(service.netManager.getContext(), appid, channel, activeTime);
		task.setCallback(activeStateListener);
		service.netManager.enqueue(task);
	}

	@Override
	public void sendMonitorInfo(String appid, String channel, String json, SendMonitorResponseListener listener) {
		MonitorReportTask task = new MonitorReportTask(service.netManager.getContext(), appid, channel, json);
		task.setListener(listener);
		service.netManager.enqueue(task);
	}

	@Override
	public void pullAppList(String appid, String channel, long cursor) {
		service.pullManager.startPull(appid, channel, cursor);
	}

	@Override
	public void pushAppList(String appid, String channel, AppList appList, int index) {
		service.pullManager.startDownload(appid, channel, appList, index);
	}
}
