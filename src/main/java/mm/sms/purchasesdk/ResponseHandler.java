/*
 * Handler on the response thread: what 0 carries an init result and what 2 an order result, with
 * the code as arg1 and the PurchaseCallback as obj.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseHandler extends Handler {
  private final SMSPurchase owner;

  ResponseHandler(SMSPurchase purchase, Looper looper) {
    super(looper);
    owner = purchase;
  }

  @Override
  public void handleMessage(Message message) {
    PurchaseCallback br = (PurchaseCallback) message.obj;
    switch (message.what) {
      case 0:
        PurchaseInternal.dispatchInitResult(owner.taskHandler, owner.responseHandler, br, message.arg1);
        break;
      case 2:
        PurchaseInternal.dispatchOrderResult(owner.taskHandler, owner.responseHandler, br, message.arg1);
        break;
    }
  }
}
