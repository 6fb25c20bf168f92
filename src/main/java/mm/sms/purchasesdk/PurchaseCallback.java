/*
 * One request's callback: hands each result to the app's listener and ends the request, so that
 * GlobalData.isBusy lets the next one in.
 */
package mm.sms.purchasesdk;

import android.os.Handler;

import java.util.HashMap;

import mm.sms.purchasesdk.util.GlobalData;

public class PurchaseCallback {
  private final OnSMSPurchaseListener listener;
  final Handler taskHandler;
  final Handler responseHandler;

  public PurchaseCallback(OnSMSPurchaseListener listener, Handler taskHandler, Handler responseHandler) {
    this.listener = listener;
    this.taskHandler = taskHandler;
    this.responseHandler = responseHandler;
  }

  public void onInitFinish(int code) {
    if (code == 1000) {
      GlobalData.setInitRecord(true);
    }
    GlobalData.endRequest();
    listener.onInitFinish(code);
  }

  public void onOrderFinish(int code, HashMap info) {
    GlobalData.endRequest();
    listener.onOrderFinish(code, info);
  }
}
