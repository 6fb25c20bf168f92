/*
 * Starts and stops AppList pulls through a NetManager and triggers downloads. startPull enqueues a
 * PullAppListTask whose results reach AppListObserver through ForwardingListener. registerListener
 * must come before results arrive, or the observer drops them.
 */
package com.zendalia.stub.pull;

import com.zendalia.stub.net.NetManager;
import com.zendalia.stub.download.DownloadController;
import com.zendalia.stub.svc.AppInfo;
import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.svc.AppListListener;
import com.zendalia.stub.util.Logger;

public class PullManager {

	private static final Logger log = Logger.getLogger("PullManager");
	AppListObserver observer;
	private NetManager host;
	/**
	 * Forwards task results into this manager's observer.
	 */
	private AppListCallback callback = new ForwardingListener(this);

	public PullManager(NetManager host) {

		this.host = host;
		observer = new AppListObserver();
	}

	public void start() {
	}

	public synchronized void stopPull(String appid, String channel) {
		observer.removeListener(appid);
		// Cancels host work tagged with appid after removing the listener.
		this.host.cancelTag(appid);
	}

	public synchronized void startPull(String appid, String channel, long initCursor) {
		PullAppListTask task = new PullAppListTask(host.getContext(), appid, channel, initCursor);
		task.setCallback(callback);
		host.enqueue(task);
	}

	public synchronized void startDownload(String appid, String channel, AppList appList, int appIndex) {
		AppInfo appinfo = appList != null ? appList.getItem(appIndex) : null;
		if (appinfo == null) {
			return;
		}

		// Falls back to 0 when the file size is not a number.
		long size = 0;
		try {
			size = Long.parseLong(appinfo.getFileSize());
		} catch (Exception e) {
			log.error("sever give a wrong filesize");
		}
		DownloadController.getInstance(host.getContext()).download(appinfo.getDownloadUrl(), size);
	}

	public synchronized void registerListener(String appid, String channel, AppListListener listener) {
		observer.addListener(appid, listener);
	}
}
