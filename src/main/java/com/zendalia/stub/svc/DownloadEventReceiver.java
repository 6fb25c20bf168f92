package com.zendalia.stub.svc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zendalia.stub.download.DownloadController;
import com.zendalia.stub.download.DownloadHelper;
import com.zendalia.stub.net.NetworkUtil;

class DownloadEventReceiver extends BroadcastReceiver {
	final HttpService service;

	DownloadEventReceiver(HttpService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		HttpService.logger.debug("onReceive action=" + action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				service.netManager.flushFailed();
			}
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadController controller = DownloadController.getInstance(context);
			if (controller.containsDownload(id) && DownloadHelper.isDownloadComplete(context, id)) {
				DownloadHelper.installApk(context, id);
				controller.removeDownload(id);
			}
		}
	}
}
