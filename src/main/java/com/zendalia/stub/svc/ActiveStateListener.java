/*
 * Binder interface through which the service reports an active or inactive result string to a
 * listener, which may live in another process.
 */
package com.zendalia.stub.svc;

import android.os.RemoteException;

public interface ActiveStateListener extends android.os.IInterface {
	public void onActive(java.lang.String response) throws RemoteException;

	public void onInactive(java.lang.String response) throws RemoteException;
}
