package com.zendalia.stub.svc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AppListListenerProxy implements AppListListener {
	private IBinder remote;

	AppListListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onAppList(AppList applist) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.zendalia.stub.svc.IAppListListener");
			if (applist != null) {
				_data.writeInt(1);
				applist.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
