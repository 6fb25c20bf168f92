/*
 * A Runnable that PayRequester hands to a new thread; run executes the network task on that
 * thread.
 */
package com.zendalia.stub.pay;

import com.zendalia.stub.net.BaseNetTask;

class PayTaskRunner implements Runnable {

	final PayRequester owner;
    final BaseNetTask task;
    
    
    PayTaskRunner(PayRequester owner,BaseNetTask task) {
        this.owner = owner;
        this.task = task;
    }

	@Override
	public void run() {
		task.execute();
	}

}
