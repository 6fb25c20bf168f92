/*
 * The order's online steps. startWithAuth continues an authenticated order with the order step on
 * the task thread. start is the online path that init takes on a device that can't send SMS: it
 * would ask the carrier's billing server, which is not rebuilt here (a billing stand-in that
 * answers nothing), so init goes on as posted and the prepared SMS is kept for later.
 */
package mm.sms.purchasesdk.online;

import android.os.Handler;
import android.os.Message;

import mm.sms.purchasesdk.PurchaseCallback;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.util.Logger;

public class OnlineManager {
  private static OnlineManager instance;

  public static synchronized OnlineManager getInstance() {
    if (instance == null) {
      instance = new OnlineManager();
    }
    return instance;
  }

  public void start(Handler taskHandler, Handler responseHandler, PurchaseCallback callback) {
    Logger.debug("OnlineManager", "no billing server: init goes on without the online step");
  }

  /** Posts the order step (what 2 with the non-zero auth code) to the task thread. */
  public void startWithAuth(Handler taskHandler, Handler responseHandler, PurchaseCallback callback,
      AuthManager authManager) {
    Message message = taskHandler.obtainMessage();
    message.what = 2;
    message.arg1 = PurchaseCode.AUTH_OK;
    message.obj = callback;
    message.sendToTarget();
  }
}
