/*
 * Receives a parsed AppList for an app; PullAppListTask calls it after a successful pull.
 */
package com.zendalia.stub.pull;

import com.zendalia.stub.svc.AppList;

public interface AppListCallback {
    void onAppListReady(String appId, AppList alist);
}
