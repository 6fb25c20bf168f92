/*
 * Sends the prepared order SMS through SmsManager and keeps the order's result message until
 * SMSReceiver learns whether the SMS went out.
 */
package mm.sms.purchasesdk.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;

public class OrderSender {
  private static Message pending;

  public static synchronized void send(AuthManager authManager, Message message) {
    pending = message;
    if (authManager == null || authManager.getPaycode() == null) {
      Logger.warn("OrderSender", "nothing authorized, no SMS sent");
      complete(PurchaseCode.SMS_SEND_FAILED);
      return;
    }
    Context context = GlobalData.getContext();
    PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(SMSReceiver.SENT_ACTION), 0);
    PendingIntent delivered = PendingIntent.getBroadcast(context, 0, new Intent(SMSReceiver.DELIVERED_ACTION), 0);
    try {
      SmsManager.getDefault().sendTextMessage(GlobalData.getSmsDest(), null, GlobalData.getSmsBody(), sent, delivered);
    } catch (RuntimeException e) {
      Logger.error("OrderSender", "failed to send the order SMS", e);
      complete(PurchaseCode.SMS_SEND_FAILED);
    }
  }

  /** Sends the kept message with this code; false when none is kept. */
  public static synchronized boolean complete(int code) {
    if (pending == null) {
      return false;
    }
    pending.arg1 = code;
    pending.sendToTarget();
    pending = null;
    return true;
  }
}
