/*
 * Learns the order SMS's outcome: on the sent result it completes the order kept by OrderSender,
 * with 1001 and the trade id when the SMS went out, else with the failure code.
 */
package mm.sms.purchasesdk.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.OrderSender;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;

public class SMSReceiver extends BroadcastReceiver {
  public static final String SENT_ACTION = "mm.sms.purchasesdk.SMS_SENT";
  public static final String DELIVERED_ACTION = "mm.sms.purchasesdk.SMS_DELIVERED";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (SENT_ACTION.equals(intent.getAction())) {
      if (getResultCode() == Activity.RESULT_OK) {
        GlobalData.setOrderState(true);
        GlobalData.setTradeId(GlobalData.getOrderId());
        OrderSender.complete(1001);
      } else {
        Logger.warn("SMSReceiver", "order SMS not sent: " + getResultCode());
        OrderSender.complete(PurchaseCode.SMS_SEND_FAILED);
      }
    } else {
      Logger.debug("SMSReceiver", "order SMS delivered: " + getResultCode());
    }
  }
}
