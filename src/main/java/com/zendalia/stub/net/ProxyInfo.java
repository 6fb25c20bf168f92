package com.zendalia.stub.net;

public class ProxyInfo {
    /**
     * 当前网络
     */
    public String apn = "";
    /**
     * 代理的IP地址
     */
    public String host = "";
    /**
     * 代理端口
     */
    public String port = "";
    /**
     * 是否处于wap网络下
     */
    public boolean wap = false;
}
