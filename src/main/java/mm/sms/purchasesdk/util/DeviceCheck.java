/*
 * Whether the device can order by SMS: its SIM card is ready.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceCheck {
  public static boolean isReady(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
  }
}
