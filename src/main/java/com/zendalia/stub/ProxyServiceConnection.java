package com.zendalia.stub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zendalia.stub.svc.StubSvcStub;
import com.zendalia.stub.util.CommonInfoProducer;
import com.zendalia.stub.util.ConfigReader;

class ProxyServiceConnection implements ServiceConnection {

    final HttpServiceLocalProxy proxy;

    ProxyServiceConnection(HttpServiceLocalProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        HttpServiceLocalProxy.log.debug("onServiceConnected. app:" + proxy.appId);
        proxy.service = StubSvcStub.asInterface(service);
        if (!proxy.isActivated()) {
            try {
                proxy.service.activate(CommonInfoProducer.getInstance(proxy.context).getAppId(),
                        ConfigReader.getConfig(proxy.context), proxy.launchTime, proxy.activeCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            proxy.service.sendMonitorInfo(proxy.appId, ConfigReader.getConfig(proxy.context), proxy.launchInfo,
                    proxy.monitorCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            proxy.service.subscribeAppList(proxy.appId, ConfigReader.getConfig(proxy.context), proxy.appListCallback);
        } catch (RemoteException e) {
            HttpServiceLocalProxy.log.errorThrowable("app:" + proxy.appId + " registerApplistListener error.", e);
        }
        proxy.appListManager.setListener(proxy.service);
        proxy.appListManager.doPull();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        HttpServiceLocalProxy.log.debug("onServiceDisconnected. app:" + proxy.appId);
        proxy.service = null;
        proxy.connection = null;
    }

}
