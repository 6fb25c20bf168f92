package com.zendalia.stub;

import com.zendalia.stub.svc.ActiveStateListenerStub;

class ActiveCallback extends ActiveStateListenerStub {

    final HttpServiceLocalProxy proxy;

    ActiveCallback(HttpServiceLocalProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onActive(String respond) {
        HttpServiceLocalProxy.log.debug("ActiveSuccess, msg=" + respond);
        if (respond.contains("succ")) {
            HttpServiceLocalProxy.log.debug("record ActiveFlag");
            proxy.activeStore.setActive();
        } else {
            HttpServiceLocalProxy.log.warn("not really active!!!maybe network respond error!!!");
        }
    }

    @Override
    public void onInactive(String respond) {
        HttpServiceLocalProxy.log.warn("ActiveFailed, msg=" + respond);
    }

}
