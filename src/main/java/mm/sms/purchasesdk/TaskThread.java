/*
 * HandlerThread on which TaskHandler runs the init, authentication and order steps. Each step
 * updates StatusTracker and posts its outcome to the response handler, which setResponseHandler
 * must supply before any message is processed. start must precede init, because the handler is
 * built on this thread's looper.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.auth.OrderSender;
import mm.sms.purchasesdk.stat.StatusTracker;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.verify.Verifier;

public class TaskThread extends HandlerThread {
	
  /**
   * Cleared by TaskHandler at the start of every message and set only when an order runs with a
   * non-zero arg1. PurchaseInternal.dispatchOrderResult reads it.
   */
  static boolean orderFailed = false;
  /**
   * Created on the first authenticate call and shared statically. order uses it as is, so it is
   * null if no authenticate has run yet.
   */
  private static AuthManager authManager;
  Handler responseHandler;
  Handler taskHandler;
  public TaskThread(String name) {
    super(name);
  }

  public static AuthManager getAuthManager() {
    return authManager;
  }

  /**
   * 初始化sdk
   * @param br
   */
  void initSdk(PurchaseCallback br) {
    Logger.debug("TaskThread", "init() called");
    MobileAgent.init(GlobalData.getContext(), GlobalData.getAppId(),
        GlobalData.getAgentChannel());
    StatusTracker.step = 1;
    StatusTracker.report();
    GlobalData.setResultCode(-1);
    Message message = this.responseHandler.obtainMessage();
    message.what = 0;
    message.obj = br;
    message.arg1 = 1000;
    message.sendToTarget();
  }

  final void sendResult(PurchaseCallback br, int ret) {
    // 发送回调消息
    Message message = this.responseHandler.obtainMessage();
    message.what = 0;
    message.arg1 = ret;
    message.obj = br;
    message.sendToTarget();
  }

  public static boolean isOrderFailed() {
    return orderFailed;
  }

  /**
   * Both branches post what 2 carrying the current status code. On success the code is set to 1202
   * first, so that value travels as arg1.
   */
  final void authenticate(PurchaseCallback br) {
    Logger.debug("TaskThread", " enter auth  ");
    if (authManager == null) {
      authManager = new AuthManager();
    }

    StatusTracker.step = 2;
    StatusTracker.report();
    AuthManager checkAuth = authManager;
    if (Verifier.checkAuth(checkAuth)) {
      // 1202 认证成功
      PurchaseCode.setStatusCode(1202);
      // 发送继续支付消息
      Message message = this.responseHandler.obtainMessage();
      message.what = 2;
      message.arg1 = PurchaseCode.getStatusCode();
      message.obj = br;
      message.sendToTarget();
    } else {
      Logger.warn("TaskThread", "AuthManager checkAuth ret = null."
          + "code=" + PurchaseCode.getStatusCode());
      Message message = this.responseHandler.obtainMessage();
      message.what = 2;
      message.arg1 = PurchaseCode.getStatusCode();
      message.obj = br;
      message.sendToTarget();
    }
  }

  /**
   * The result message is built here but not sent; it goes to OrderSender.send together with the
   * shared auth manager.
   */
  final void order(PurchaseCallback br) {
    Logger.debug("TaskThread", " enter order  ");
    GlobalData.setOrderState(false);
    Message message = this.responseHandler.obtainMessage();
    message.what = 2;
    message.arg1 = PurchaseCode.getStatusCode();
    message.obj = br;
    OrderSender.send(authManager, message);
  }

  /**
   * Builds the handler on demand if init has not run yet.
   */
  public Handler getTaskHandler() {
    if (taskHandler == null) {
      init();
    }
    return taskHandler;
  }

  public void setResponseHandler(Handler responseHandler) {
    this.responseHandler = responseHandler;
  }

  public void init() {
    this.taskHandler = new TaskHandler(this, getLooper());
  }
}
