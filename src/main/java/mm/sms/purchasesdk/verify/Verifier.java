/*
 * The config's key and the check that an order may go out. No server is asked: the order is
 * checked against what the SDK holds, and the order SMS is prepared from the config's ProgramId,
 * channel and Channelcode, the paycode, the order id and the user data.
 */
package mm.sms.purchasesdk.verify;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.PurchaseInternal;
import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;

public class Verifier {
  /** The carrier's billing number that order SMS go to. */
  public static final String ORDER_NUMBER = "10658000";

  /** The text of the config's key tag, blank when it has none or can't be read. */
  public static String parseKey(String xml) {
    try {
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      parser.setInput(new StringReader(xml));
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
          return parser.nextText().trim();
        }
      }
    } catch (Exception e) {
      Logger.error("Verifier", "failed to read the key", e);
    }
    return "";
  }

  /**
   * True when the request can be ordered, with its SMS prepared and the request recorded in the
   * auth manager; else the status code is set to the failure.
   */
  public static boolean checkAuth(AuthManager authManager) {
    String paycode = GlobalData.getPaycode();
    int appInfo = PurchaseInternal.validateAppInfo(GlobalData.getContext());
    if (appInfo != 1000) {
      PurchaseCode.setStatusCode(appInfo);
      return false;
    }
    if (isBlank(paycode)) {
      PurchaseCode.setStatusCode(PurchaseCode.PAYCODE_INVALID);
      return false;
    }
    if (!GlobalData.isInitOk()) {
      PurchaseCode.setStatusCode(1105);
      return false;
    }
    String program = GlobalData.isUseDefault() ? GlobalData.getAppId() : GlobalData.getProgramId();
    String body = text(program) + "#" + text(GlobalData.getChannel()) + "#" + text(GlobalData.getChannelCode())
        + "#" + paycode + "#" + GlobalData.getOrderId() + "#" + text(GlobalData.getUserData());
    GlobalData.setSms(ORDER_NUMBER, body, paycode, GlobalData.getOrderCount());
    authManager.authorize(paycode);
    return true;
  }

  private static boolean isBlank(String value) {
    return value == null || value.trim().length() == 0;
  }

  private static String text(String value) {
    return value == null ? "" : value;
  }
}
