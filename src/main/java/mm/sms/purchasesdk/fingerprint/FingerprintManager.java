/*
 * Opens the SDK's fingerprint store, where IdentifyApp keeps the order SMS records.
 */
package mm.sms.purchasesdk.fingerprint;

import android.content.Context;

import mm.sms.purchasesdk.util.GlobalData;

public class FingerprintManager {
  public static final String STORE = "mm_sms_fingerprint";

  public static void init() {
    IdentifyApp.store = GlobalData.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
  }
}
