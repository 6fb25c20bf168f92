/*
 * Handler on the TaskThread's looper that dispatches on message what: 0 runs initSdk, and 7
 * reports 1000 directly. For 2 it runs authenticate when arg1 is 0 and order otherwise, while
 * other values do nothing. The PurchaseCallback travels in message.obj.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;

class TaskHandler extends Handler {
  final TaskThread owner;
  
  TaskHandler(TaskThread thread, Looper loop) {
    super(loop);
    owner = thread;
  }

  @Override
  public void handleMessage(Message message) {
    // 回调对象
    PurchaseCallback br = (PurchaseCallback) message.obj;

    Logger.debug("TaskThread", "ReqHandler Handler id:"
        + Thread.currentThread().getId());
    Logger.debug("TaskThread", "ReqHandler Handler name:"
        + Thread.currentThread().getName());
    
    // 终结标志
    owner.orderFailed = false;
    int ret = 0;
    switch (message.what) {
      // 初始化
      case 0: {
        owner.initSdk(br);
        break;
      }
      // order消息
      case 2: {
        Logger.debug("TaskThread", "ORDER_REQUEST ");
        ret = message.arg1;
        message.getData();
        GlobalData.setResultCode(-1);
        if (0 == ret) {
          // 认证
          owner.authenticate(br);
        } else {
          // 不认证
          owner.orderFailed = true;
          // 支付
          owner.order(br);
        }
        break;
      }
      case 7: {
        owner.sendResult(br, 1000);
        break;
      }
    }
    super.handleMessage(message);
  }
}
