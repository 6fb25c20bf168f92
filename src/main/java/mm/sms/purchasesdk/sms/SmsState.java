/*
 * Whether orders can go by SMS on this device: 1104 (the online path) when the phone can't send
 * SMS, else 0.
 */
package mm.sms.purchasesdk.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import mm.sms.purchasesdk.util.GlobalData;

public class SmsState {
  public static final int ONLINE = 1104;

  public int getState() {
    TelephonyManager tm = (TelephonyManager) GlobalData.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    return tm == null || !tm.isSmsCapable() ? ONLINE : 0;
  }
}
