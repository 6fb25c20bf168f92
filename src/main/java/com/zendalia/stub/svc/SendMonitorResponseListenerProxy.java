/*
 * Client-side binder proxy for SendMonitorResponseListener. Each method writes the shared
 * descriptor and the result string to a Parcel and makes a blocking transact call with the
 * matching code from SendMonitorResponseListenerStub. That stub's onTransact reads the values back
 * in the same order. readException rethrows any exception the receiving side wrote back.
 */
package com.zendalia.stub.svc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SendMonitorResponseListenerProxy implements SendMonitorResponseListener {
	private IBinder remote;

	SendMonitorResponseListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onSendSuccess(String result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.ISendMonitorResponseListener");
			_data.writeString(result);
			remote.transact(SendMonitorResponseListenerStub.TRANSACTION_onSuccess, _data, _reply, 0);
			_reply.readException();
		} finally {
			// Recycling in finally returns both pooled parcels even when transact throws.
			_reply.recycle();
			_data.recycle();
		}

	}

	@Override
	public void onSendFailed(String result) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.ISendMonitorResponseListener");
			_data.writeString(result);
			remote.transact(SendMonitorResponseListenerStub.TRANSACTION_onFailed, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}
}
