package com.zendalia.stub.svc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppListListenerStub extends Binder implements AppListListener {
	public AppListListenerStub() {
		attachInterface(this, "com.zendalia.stub.svc.IAppListListener");
	}

	public static AppListListener asInterface(IBinder obj) {
		AppListListener result = null;
		if (obj == null) {
			result = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.zendalia.stub.svc.IAppListListener");
			if ((localInterface != null) && (localInterface instanceof AppListListener)) {
				result = (AppListListener) localInterface;
			} else {
				result = new AppListListenerProxy(obj);
			}
		}
		return result;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean res = true;
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.zendalia.stub.svc.IAppListListener");
			break;
		case 1: {
			data.enforceInterface("com.zendalia.stub.svc.IAppListListener");
			AppList applist = null;
			if (data.readInt() != 0) {
				applist = AppList.CREATOR.createFromParcel(data);
			}
			onAppList(applist);
			reply.writeNoException();
			break;
		}
		default:
			res = super.onTransact(code, data, reply, flags);
		}
		return res;
	}
}
