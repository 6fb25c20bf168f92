/*
 * The app's listener for the SDK's two results: the init code and the order code with its
 * details (Paycode and TradeID on success).
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
  void onInitFinish(int code);

  void onOrderFinish(int code, HashMap info);
}
