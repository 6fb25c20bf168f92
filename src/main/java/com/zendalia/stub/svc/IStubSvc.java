package com.zendalia.stub.svc;

import android.os.RemoteException;

public interface IStubSvc extends android.os.IInterface {
	public void subscribeAppList(java.lang.String appid, java.lang.String channel, AppListListener refreshListener) throws RemoteException;

	public void cancelPull(java.lang.String appid, java.lang.String channel) throws RemoteException;

	public void activate(java.lang.String appid, java.lang.String channel, long activeTime, ActiveStateListener activeStateListener) throws RemoteException;

	public void sendMonitorInfo(java.lang.String appid, java.lang.String channel, java.lang.String json, SendMonitorResponseListener listener) throws RemoteException;

	public void pullAppList(java.lang.String appid, java.lang.String channel, long cursor) throws RemoteException;

	public void pushAppList(String appid, String channel, AppList appList, int index) throws RemoteException;
}
