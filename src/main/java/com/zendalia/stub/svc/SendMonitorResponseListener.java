/*
 * Binder callback interface that receives the response body of a monitor report, on success or
 * failure, possibly from another process.
 */
package com.zendalia.stub.svc;

/**
 * <p>Title:SendMonitorResponseListener</p>
 * <p>Description:上报信息回调接口</p>
 *
 */
public interface  SendMonitorResponseListener extends android.os.IInterface{
     public void onSendSuccess(java.lang.String result) throws android.os.RemoteException;
     public void  onSendFailed(java.lang.String result) throws  android.os.RemoteException;
}
