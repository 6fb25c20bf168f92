package com.zendalia.stub;

import com.zendalia.stub.svc.SendMonitorResponseListenerStub;

class MonitorCallback extends SendMonitorResponseListenerStub {

    final HttpServiceLocalProxy proxy;

    MonitorCallback(HttpServiceLocalProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onSendSuccess(String respond) {
        HttpServiceLocalProxy.log.debug("SendMonitorInfoSuccess, msg=" + respond);
        if (respond.contains("succ")) {
            proxy.clearLocalCache();
        } else {
            HttpServiceLocalProxy.log.warn("not really sendmonitorsucc!!!maybe network respond error!!!");
        }
    }

    @Override
    public void onSendFailed(String respond) {
        HttpServiceLocalProxy.log.warn("SendMonitorInfoFailed, msg=" + respond);
    }
}
