package com.zendalia.stub;

import android.content.Context;

import com.zendalia.stub.pay.PayRequester;
import com.zendalia.stub.util.CacheDirs;
import com.zendalia.stub.util.Logger;

/**
 * 应用程序自己使用的对象. <br>
 * 目前提供：联网付费功能
 * 
 */
public class StubClient {

    private static final Logger log = Logger.getLogger("StubClient");
    private Context mContext;
    private HttpServiceLocalProxy mLocalProxy;

    /**
     * 联网付费初始化
     * 
     * @param context
     */
    public StubClient(Context context) {
        this.mContext = context.getApplicationContext();
        CacheDirs.loadConfig(this.mContext);
    }

    /**
     * 关闭联网统计
     */
    public void close() {
        if (mLocalProxy != null) {
            mLocalProxy.stop();
            mLocalProxy = null;
            log.debug("==========StubClient close==========");
        }
    }

    public void open() {
        if (mLocalProxy != null) {
            return;
        }
        log.debug("==========StubClient open==========");
        mLocalProxy = new HttpServiceLocalProxy(mContext);
        mLocalProxy.start();
    }

    /**
     * 联网付费
     * 
     * @param clientContext
     *            --调用处上下文
     * @param pointId
     *            --加固后的产品类型
     * @param listener
     *            --联网付费监听器，用来监听成功或失败后的操作
     */
    public void pay(Context clientContext, String pointId, boolean success, final INetRequestListener listener) {
        new PayRequester(clientContext,pointId,success,listener).start();
    }

}
