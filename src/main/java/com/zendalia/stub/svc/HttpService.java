/*
 * Android service that exposes StubSvcImpl as its binder and runs the pull and download work.
 * onCreate first takes a SocketLock. Only an instance that gets the lock builds NetManager and
 * PullManager and registers for connectivity and download-complete broadcasts. An instance that
 * fails stops itself and exits its process if that process is a separate one. A null lock field
 * marks this failed path, and onStartCommand and onDestroy check it before touching anything set
 * up in onCreate.
 */
package com.zendalia.stub.svc;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zendalia.stub.download.DownloadController;
import com.zendalia.stub.net.NetManager;
import com.zendalia.stub.pull.PullManager;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.SocketLock;

import java.util.List;

public class HttpService extends Service {
	static final Logger logger = Logger.getLogger("HttpService");
	private SocketLock lock;

	private IBinder binder;
	private BroadcastReceiver receiver;

	/**
	 * Set only when onCreate acquires the lock; null otherwise.
	 */
	PullManager pullManager;
	NetManager netManager;

	public HttpService() {
		this.lock = new SocketLock();
		this.binder = new StubSvcImpl(this);
		this.receiver = new DownloadEventReceiver(this);
	}

	/**
	 * Android names a secondary process as the package name plus ":" and a suffix, so a ":" means
	 * this service runs in its own process. Returns false if this pid isn't listed.
	 */
	private boolean isInSeparateProcess() {
		boolean ret = false;
		int myPid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) (getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == myPid) {
				if (info.processName.indexOf(":") != -1) {
					ret = true;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * All four extras must be present; if any is missing, or reading them throws, no download
	 * starts.
	 */
	public void handleDownloadIntent(Context context, Intent intent) {
		boolean parsed = false;
		String appid = "";
		String channel = "";

		if ((intent.hasExtra("appid") == true)
				&& (intent.hasExtra("com.zendalia.stub.applist.data") == true)
				&& (intent.hasExtra("applist_appdata_index") == true)
				&& (intent.hasExtra("applist_channel") == true)) {
			AppList list = null;
			int index = 0;
			try {
				appid = intent.getStringExtra("appid");
				list = intent
						.getParcelableExtra("com.zendalia.stub.applist.data");
				index = intent.getIntExtra("applist_appdata_index", 0);
				channel = intent.getStringExtra("applist_channel");
				parsed = true;
			} catch (Exception e) {
				logger.warn("receive a wrong intent=" + intent);
			}

			if (parsed == true) {
				logger.debug("startDownload for appid:" + appid);
				pullManager.startDownload(appid, channel, list, index);
			}
		}
	}

	@Override
	public IBinder onBind(Intent i) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.debug("==========HttpService onCreate==========");

		// When the lock can't be taken, this instance does no setup at all.
		if (this.lock.acquire() == false) {
			this.lock = null;
			// 尝试停止自己
			stopSelf();

			if (true == isInSeparateProcess()) {
				logger.debug("stop Service's process.");
				// Reached only when the process is a separate ":" process, so exiting ends just
				// this service's process and not the app's main one.
				System.exit(0);
			}
		} else {
			// 这里是正常路径
			final Context ctx = getApplicationContext();
			Logger.init(ctx);

			netManager = new NetManager(ctx);
			pullManager = new PullManager(netManager);

			// 监听网络变化和下载完成事件
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {

		logger.debug("==========HttpService OnDestroy==========" + this);

		// Nothing was created or registered on the lock-failure path, so only the superclass
		// teardown runs.
		if (this.lock == null) {
			super.onDestroy();
		} else {
			// 释放锁
			this.lock.release();
			// Unregistering pairs with the registration in onCreate, which happens only on this
			// path.
			this.unregisterReceiver(receiver);
			DownloadController.reset();

			netManager.stop();
			pullManager.start();
			super.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("==========HttpService onStartCommand==========");
		// On the failed path, each start asks again to stop and tells the system not to recreate
		// the service.
		if (this.lock == null) {
			stopSelf();
			return START_NOT_STICKY;
		} else {
			// When the system recreates a sticky service it may deliver a null intent, hence the
			// null check.
			String action = intent != null ? intent.getAction() : null;
			if ("com.zendalia.stub.action.common.REGIST".equals(action)) {
				handleDownloadIntent(getApplicationContext(), intent);
			}
			return START_STICKY;
		}
	}

}
