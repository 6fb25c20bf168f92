/*
 * Passes each pulled AppList from PullAppListTask to the owning PullManager's observer, which
 * forwards it to the listener registered for that appId.
 */
package com.zendalia.stub.pull;

import com.zendalia.stub.svc.AppList;

/**
 * implementation of the async request Listener
 */
class ForwardingListener implements AppListCallback {

    final PullManager owner;

    ForwardingListener(PullManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAppListReady(String appId, AppList appList) {
        owner.observer.saveAppList(appId, appList);
    }

}
