package com.zendalia.stub.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * 网络操作相关的辅助类
 */
public class NetworkUtil {
    
    private ProxyInfo proxyInfo = null;
    
    public NetworkUtil(Context context) {
        initProxy(context);
    }
    
    private void configureFromNetworkInfo(Context context, NetworkInfo activeNetwork) {
        String exInfo = "";
        if (!TextUtils.isEmpty(activeNetwork.getExtraInfo())) {
            exInfo = activeNetwork.getExtraInfo().toLowerCase();
            if (exInfo.startsWith("cmnet") || exInfo.startsWith("uninet")
                    || exInfo.startsWith("ctnet") || exInfo.startsWith("3gnet")) {
                proxyInfo.wap = false;
                proxyInfo.apn = exInfo;
            } else if (exInfo.startsWith("cmwap") || exInfo.startsWith("uniwap")
                    || exInfo.startsWith("3gwap")) {
                proxyInfo.wap = true;
                proxyInfo.apn = exInfo;
                proxyInfo.host = "10.0.0.172";
                proxyInfo.port = "80";
            } else if (exInfo.startsWith("ctwap")) {
                proxyInfo.wap = true;
                proxyInfo.apn = exInfo;
                proxyInfo.host = "10.0.0.200";
                proxyInfo.port = "80";
            } else {
                applyDefaultProxy();
            }
        } else {
            applyDefaultProxy();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    
    private void applyDefaultProxy() {
        String dftProxyHost = Proxy.getDefaultHost();
        if (!TextUtils.isEmpty(dftProxyHost)) {
            proxyInfo.host = dftProxyHost.trim();
            if (TextUtils.equals("10.0.0.172", proxyInfo.host)) {
                proxyInfo.wap = true;
                proxyInfo.port = "80";
            } else if (TextUtils.equals("10.0.0.200", proxyInfo.host)) {
                proxyInfo.wap = true;
                proxyInfo.port = "80";
            } else {
                proxyInfo.wap = false;
                proxyInfo.port = String.valueOf(Proxy.getDefaultPort());
            }
        } else {
            proxyInfo.wap = false;
        }
    }
    
    private void initProxy(Context context) {
        proxyInfo = new ProxyInfo();
        detectNetwork(context);
    }
    private void detectNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null && !TextUtils.isEmpty(activeNetwork.getTypeName())) {
            String type = activeNetwork.getTypeName().toLowerCase();
            if (TextUtils.equals(type, "wifi")) {
                proxyInfo.apn = "wifi";
                proxyInfo.wap = false;
            } else {
                configureFromNetworkInfo(context, activeNetwork);
            }
        }
    }
    
    public ProxyInfo getProxy() {
        return this.proxyInfo;
    }
}
