package com.zendalia.stub;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zendalia.stub.active.ActiveSettings;
import com.zendalia.stub.cache.AppLaunchInfoCacheManager;
import com.zendalia.stub.notify.AppListController;
import com.zendalia.stub.notify.NotifyReceiver;
import com.zendalia.stub.svc.ActiveStateListener;
import com.zendalia.stub.svc.AppListListener;
import com.zendalia.stub.svc.IStubSvc;
import com.zendalia.stub.svc.SendMonitorResponseListener;
import com.zendalia.stub.util.CommonInfoProducer;
import com.zendalia.stub.util.ConfigReader;
import com.zendalia.stub.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class HttpServiceLocalProxy {
    Context context;

    String appId;

    long launchTime = 0;

    String launchInfo = "";

    IStubSvc service;

    ServiceConnection connection = new ProxyServiceConnection(this);

    ActiveStateListener activeCallback = new ActiveCallback(this);

    SendMonitorResponseListener monitorCallback = new MonitorCallback(this);

    AppListListener appListCallback = new AppListCallback(this);

    ActiveSettings activeStore;

    AppListController appListManager;

    final static Logger log = Logger.getLogger("HttpServiceLocalProxy");

    private NotifyReceiver notifyReceiver;

    public HttpServiceLocalProxy(Context clientContext) {
        this.context = clientContext.getApplicationContext();
        appId = CommonInfoProducer.getInstance(context).getAppId();
        activeStore = new ActiveSettings(context);
        appListManager = new AppListController(context, appId);
        notifyReceiver = new NotifyReceiver(appListManager, appId, ConfigReader.getConfig(context));
    }

    private void saveLaunchInfo(String info) {
        AppLaunchInfoCacheManager.getInstance(context).writeCache(info);
    }

    final boolean isActivated() {
        return activeStore.isActive();
    }

    private String buildLaunchInfo() {
        String data = AppLaunchInfoCacheManager.getInstance(context).readCache();
        JSONObject root = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                root = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (root == null) {
            root = new JSONObject();
        }
        if (launchTime != 0) {
            try {
                root.accumulate(appId, launchTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        log.debug("buildAllLaunchInfoData===" + root.toString());
        return root.toString();
    }

    final void clearLocalCache() {
        log.debug("cleanLocalCache...");
        AppLaunchInfoCacheManager.getInstance(context).clearCache();
    }

    public void start() {
        launchTime = System.currentTimeMillis() / 1000;
        launchInfo = buildLaunchInfo();
        saveLaunchInfo(launchInfo);
        notifyReceiver.register(context);

        Intent intent = new Intent();
        intent.setAction("com.zendalia.stub.action.common.REGIST");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (service != null) {
            try {
                service.cancelPull(appId, ConfigReader.getConfig(context));
            } catch (RemoteException e) {
                log.errorThrowable("app:" + appId + " unregisterApplistListener error.", e);
            }
            context.unbindService(connection);
            service = null;
            log.debug("##########HttpServiceLocalProxy close##########");
        }
        notifyReceiver.unregister(context);
    }

}
