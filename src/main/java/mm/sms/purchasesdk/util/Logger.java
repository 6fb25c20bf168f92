/*
 * The SDK's log over android.util.Log: debug lines once init has switched it on, warnings and
 * errors always.
 */
package mm.sms.purchasesdk.util;

import android.util.Log;

public class Logger {
  private static final String PREFIX = "SMSPurchase.";
  private static boolean debugOn = false;

  public static void init() {
    debugOn = true;
  }

  public static void debug(String tag, String msg) {
    if (debugOn) {
      Log.d(PREFIX + tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    Log.w(PREFIX + tag, msg);
  }

  public static void error(String tag, String msg) {
    Log.e(PREFIX + tag, msg);
  }

  public static void error(String tag, String msg, Throwable e) {
    Log.e(PREFIX + tag, msg, e);
  }
}
