/*
 * Client-side binder proxy through which callers reach the IStubSvc service. Each method writes
 * the interface descriptor and then its arguments in a fixed order, and makes a blocking transact
 * call with a fixed code. Any exception the service reported comes back through readException.
 * Each method's code and argument order must match what the service's receiving binder reads.
 * Otherwise calls land on the wrong method or misread their arguments.
 */
package com.zendalia.stub.svc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class StubSvcProxy implements IStubSvc {
	private IBinder remote;

	StubSvcProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void subscribeAppList(java.lang.String appid, java.lang.String channel, AppListListener refreshListener) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			// The listener is sent as a binder so the service can call back into this process; a
			// null listener is passed as a null binder.
			_data.writeStrongBinder(refreshListener != null ? (refreshListener.asBinder()) : null);
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	@Override
	public void cancelPull(java.lang.String appid, java.lang.String channel) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			// Takes no listener; only appid and channel identify what to cancel.
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void pullAppList(java.lang.String appid, java.lang.String channel, long cursor) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			_data.writeLong(cursor);
			// Uses code 5 even though it is declared third; the code, not the order of the methods
			// here, selects the service method.
			remote.transact(5, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void activate(java.lang.String appid, java.lang.String channel, long activeTime, ActiveStateListener activeStateListener) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			_data.writeLong(activeTime);
			_data.writeStrongBinder(activeStateListener != null ? (activeStateListener.asBinder()) : null);
			// activate uses code 3.
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}

	@Override
	public void sendMonitorInfo(java.lang.String appid, java.lang.String channel, java.lang.String json, SendMonitorResponseListener listener) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			_data.writeString(json);
			// The service reports the outcome back through this binder via the
			// SendMonitorResponseListener callbacks.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void pushAppList(String appid, String channel, final AppList appList, int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IStubSvc");
			_data.writeString(appid);
			_data.writeString(channel);
			// A leading 1 or 0 marks whether an AppList follows, so the receiver must read this
			// int before deciding whether to unparcel a list. writeToParcel writes only the list's
			// JSON text.
			if(appList!=null){
				_data.writeInt(1);	
				appList.writeToParcel(_data, 0);
			}else{
				_data.writeInt(0);
			}
			// The index comes last, after the marker and the optional list.
			_data.writeInt(index);
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
