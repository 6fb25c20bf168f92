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
		service.downloader.registerListener(appid, channel, refreshListener);
	}

	@Override
	public void cancelPull(String appid, String channel) {
		service.downloader.stopPull(appid, channel);
	}

	@Override
	public void activate(String appid, String channel, long interval, ActiveStateListener activeStateListener) {
		ActiveTask task = new ActiveTask(service.netManager.getContext(), appid, channel, interval);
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
	public void pullAppList(String appid, String channel, long interval) {
		service.downloader.startPull(appid, channel, interval);
	}

	@Override
	public void pushAppList(String appid, String channel, AppList appList, int index) {
		service.downloader.startDownload(appid, channel, appList, index);
	}
}
