/*
 * The device's ids from TelephonyManager: the phone's IMEI and the SIM's IMSI.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
  public final String imei;
  public final String imsi;

  private DeviceInfo(String imei, String imsi) {
    this.imei = imei;
    this.imsi = imsi;
  }

  /** The device's ids, or null when they can't be read (no phone, or READ_PHONE_STATE denied). */
  public static DeviceInfo read(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null) {
      return null;
    }
    try {
      return new DeviceInfo(tm.getDeviceId(), tm.getSubscriberId());
    } catch (SecurityException e) {
      Logger.warn("DeviceInfo", "no permission to read the device's ids");
      return null;
    }
  }
}
