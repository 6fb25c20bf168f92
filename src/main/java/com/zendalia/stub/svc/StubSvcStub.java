package com.zendalia.stub.svc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class StubSvcStub extends Binder implements IStubSvc {
	public StubSvcStub() {
		attachInterface(this, "com.zendalia.stub.svc.IStubSvc");
	}

	public static IStubSvc asInterface(IBinder obj) {
		IStubSvc result = null;
		if (obj == null) {
			result = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.zendalia.stub.svc.IStubSvc");
			if ((localInterface != null) && (localInterface instanceof IStubSvc)) {
				result = (IStubSvc) localInterface;
			} else {
				result = new StubSvcProxy(obj);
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
			reply.writeString("com.zendalia.stub.svc.IStubSvc");
			break;
		case 1: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			subscribeAppList(appid, channel, AppListListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
		}
		case 2: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			cancelPull(appid, channel);
			reply.writeNoException();
			break;
		}
		case 3: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			long activeTime = data.readLong();
			activate(appid, channel, activeTime, ActiveStateListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
		}
		case 4: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			String json = data.readString();
			sendMonitorInfo(appid, channel, json, SendMonitorResponseListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
		}
		case 5: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			long cursor = data.readLong();
			pullAppList(appid, channel, cursor);
			reply.writeNoException();
			break;
		}
		case 6: {
			data.enforceInterface("com.zendalia.stub.svc.IStubSvc");
			String appid = data.readString();
			String channel = data.readString();
			AppList appList = null;
			if (data.readInt() != 0) {
				appList = AppList.CREATOR.createFromParcel(data);
			}
			int index = data.readInt();
			pushAppList(appid, channel, appList, index);
			reply.writeNoException();
			break;
		}
		default:
			res = super.onTransact(code, data, reply, flags);
		}
		return res;
	}
}
