/*
 * Receiving side of the SendMonitorResponseListener binder. A subclass implements onSendSuccess
 * and onSendFailed, and onTransact decodes incoming calls into them. asInterface returns the local
 * object when the binder lives in the same process, and otherwise a
 * SendMonitorResponseListenerProxy that marshals calls to it.
 */
package com.zendalia.stub.svc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SendMonitorResponseListenerStub extends Binder implements SendMonitorResponseListener {
	public SendMonitorResponseListenerStub() {
		// Registering the descriptor is what lets queryLocalInterface in asInterface find this
		// object for callers in the same process.
		attachInterface(this, "com.zendalia.stub.svc.ISendMonitorResponseListener");
	}

	/**
	 * These codes are shared with the proxy; changing one side alone sends calls to the wrong
	 * method.
	 */
	static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

	public static SendMonitorResponseListener asInterface(IBinder obj) {
		SendMonitorResponseListener result = null;
		// A null binder yields a null listener rather than a proxy.
		if (obj == null) {
			result = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.zendalia.stub.svc.ISendMonitorResponseListener");
			if ((localInterface != null) && (localInterface instanceof SendMonitorResponseListener)) {
				result = (SendMonitorResponseListener) localInterface;
			} else {
				result = new SendMonitorResponseListenerProxy(obj);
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
		// Answers the binder system's query for this interface's descriptor.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.zendalia.stub.svc.ISendMonitorResponseListener");
			break;
		case TRANSACTION_onSuccess: {
			// enforceInterface rejects a parcel whose descriptor doesn't match, so a call meant
			// for another interface can't reach these methods.
			data.enforceInterface("com.zendalia.stub.svc.ISendMonitorResponseListener");
			String result = data.readString();
			onSendSuccess(result);
			// Writing no exception lets the caller's readException return normally.
			reply.writeNoException();
			break;
		}
		case TRANSACTION_onFailed: {
			data.enforceInterface("com.zendalia.stub.svc.ISendMonitorResponseListener");
			String result = data.readString();
			onSendFailed(result);
			reply.writeNoException();
			break;
		}
		default:
			// Codes not handled here go to Binder's default handling, which decides the return
			// value.
			res = super.onTransact(code, data, reply, flags);
		}
		return res;
	
	}


}
