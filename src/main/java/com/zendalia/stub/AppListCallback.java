package com.zendalia.stub;

import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.svc.AppListListenerStub;

class AppListCallback extends AppListListenerStub {

    final HttpServiceLocalProxy proxy;

    AppListCallback(HttpServiceLocalProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onAppList(final AppList appList) {
        HttpServiceLocalProxy.log.debug("IAppListListener. onReceived:" + appList);
        proxy.appListManager.onAppListReceived(appList);
    }
}
