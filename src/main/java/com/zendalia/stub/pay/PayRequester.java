/*
 * Builds a payment report task from the app id held by CommonInfoProducer and the channel read by
 * ConfigReader. It then runs that task on a new thread named "pay", so the caller does not wait
 * for the network request. Each start call creates and runs a separate task, so calling it twice
 * sends two reports.
 */
package com.zendalia.stub.pay;

import android.content.Context;

import com.zendalia.stub.INetRequestListener;
import com.zendalia.stub.net.BaseNetTask;
import com.zendalia.stub.util.CommonInfoProducer;
import com.zendalia.stub.util.ConfigReader;

public class PayRequester {
   
    private Context context;
    private boolean success;
    private INetRequestListener listener;
    private String pointId;

 
    public PayRequester(Context context, String pointId, boolean success, INetRequestListener listener) {
        this.context = context.getApplicationContext();
        this.pointId = pointId;
        this.success = success;
        this.listener = listener;
    }
    
    private void startTask(BaseNetTask task) {
        Runnable run = new PayTaskRunner(this, task);
        Thread t = new Thread(run, "pay");
        t.start();
    }  
    private BaseNetTask createTask() {
        CommonInfoProducer manager = CommonInfoProducer.getInstance(context);
        String appId = manager.getAppId();
        String channel = ConfigReader.getConfig(context);
        // The boolean is sent as 1 or 0, which becomes the is_succ field of the report body.
        return new PayMonitorTask(context, appId, channel, pointId,success ? 1:0,listener);
    }
    
    public void start() {
        BaseNetTask task = createTask();
        startTask(task);
    }
    
}
