/*
 * Binder callback interface that delivers a parsed AppList to a subscriber.
 */
package com.zendalia.stub.svc;

import android.os.RemoteException;

public interface AppListListener extends android.os.IInterface {
	public void onAppList(AppList applist) throws RemoteException;
}
