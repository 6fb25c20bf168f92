/*
 * Client-side binder proxy for ActiveStateListener. Each call packs the interface descriptor and
 * the response string into a Parcel and sends it with a fixed transaction code. Any exception
 * reported by the other side is rethrown here. The codes and the descriptor must match those the
 * receiving binder checks.
 */
package com.zendalia.stub.svc;

import android.os.IBinder;
import android.os.RemoteException;

class ActiveStateListenerProxy implements ActiveStateListener {
	private IBinder remote;

	ActiveStateListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onActive(java.lang.String response) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IActiveStateListener");
			_data.writeString(response);
			// Flags 0 makes this a blocking two-way call; readException then raises remote errors
			// as exceptions in this process.
			remote.transact(1,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			// Parcels come from a shared pool; recycling them in finally returns them even when
			// transact throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onInactive(java.lang.String response) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IActiveStateListener");
			_data.writeString(response);
			remote.transact(2,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
