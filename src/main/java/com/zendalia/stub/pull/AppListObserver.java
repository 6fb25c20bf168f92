/*
 * Routes pulled AppLists to the listener registered for each appId. addListener and removeListener
 * maintain the map, and saveAppList looks up the listener and calls it, logging and dropping the
 * list when none is registered. A later addListener for the same appId replaces the earlier
 * listener.
 */
package com.zendalia.stub.pull;

import android.os.RemoteException;

import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.svc.AppListListener;
import com.zendalia.stub.util.Logger;

import java.util.HashMap;

/**
 * save AppList to observer.
 */
public class AppListObserver {

	private static final Logger log = Logger.getLogger("AppListObserver");

	private HashMap<String, AppListListener> listeners;

	public AppListObserver() {
		listeners = new HashMap<String, AppListListener>();
	}

	public synchronized void removeListener(String appId) {
		listeners.remove(appId);
	}

	/**
	 * save AppList to the listener registered for appId.
	 */
	public synchronized void saveAppList(final String appId, final AppList appList) {
		final AppListListener listener = listeners.get(appId);
		if (listener != null) {
			try {
				log.debug("app" + appId + " saving AppList:" + appList.getNextCursor());
				// Remote call; a RemoteException is logged and the list is not retried.
				listener.onAppList(appList);
			} catch (RemoteException e) {
				log.errorThrowable("app save AppList:" + appList.getNextCursor() + " error." + e.toString(), e);
			}
		} else {
			log.warn("None app to save AppList:" + appList.getNextCursor());
		}
	}

	public synchronized void addListener(String appId, AppListListener listener) {
		if (listeners.containsKey(appId)) {
			log.warn("appid: " + appId + "replaced AppListListener");
		}
		listeners.put(appId, listener);
	}
}
