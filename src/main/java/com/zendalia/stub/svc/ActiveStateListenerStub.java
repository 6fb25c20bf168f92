package com.zendalia.stub.svc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActiveStateListenerStub extends Binder implements ActiveStateListener {
	public ActiveStateListenerStub() {
		attachInterface(this, "com.zendalia.stub.svc.IActiveStateListener");
	}

	public static ActiveStateListener asInterface(IBinder obj) {
		ActiveStateListener result = null;
		if (obj == null) {
			result = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.zendalia.stub.svc.IActiveStateListener");
			if ((localInterface != null) && (localInterface instanceof ActiveStateListener)) {
				result = (ActiveStateListener) localInterface;
			} else {
				result = new ActiveStateListenerProxy(obj);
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
			reply.writeString("com.zendalia.stub.svc.IActiveStateListener");
			break;
		case 1: {
			data.enforceInterface("com.zendalia.stub.svc.IActiveStateListener");
			String response = data.readString();
			onActive(response);
			reply.writeNoException();
			break;
		}
		case 2: {
			data.enforceInterface("com.zendalia.stub.svc.IActiveStateListener");
			String response = data.readString();
			onInactive(response);
			reply.writeNoException();
			break;
		}
		default:
			res = super.onTransact(code, data, reply, flags);
		}
		return res;
	}
}
