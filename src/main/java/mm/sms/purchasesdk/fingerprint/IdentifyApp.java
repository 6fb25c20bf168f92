/*
 * The config's encoded values and the record of order SMS. mmiap.xml stores ProgramId and
 * Channelcode in Base64; decryptPapaya gives their text back.
 */
package mm.sms.purchasesdk.fingerprint;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import mm.sms.purchasesdk.util.Logger;

public class IdentifyApp {
  static SharedPreferences store;

  /** The decoded value, or null when it isn't Base64. */
  public static String decryptPapaya(String value) {
    try {
      return new String(Base64.decode(value.trim(), Base64.DEFAULT), "utf-8");
    } catch (IllegalArgumentException e) {
      Logger.warn("IdentifyApp", "value is not Base64: " + value);
      return null;
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  /** Records an order SMS under the app id. */
  public static void saveSMS(String dest, String body, String param, String appId, int flag) {
    store.edit().putString(appId + ".dest", dest).putString(appId + ".body", body)
        .putString(appId + ".param", param).putInt(appId + ".flag", flag).commit();
  }
}
