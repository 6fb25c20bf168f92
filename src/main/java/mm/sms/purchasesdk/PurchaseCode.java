/*
 * The SDK's status codes: the last status set by a step, and a description and reason for every
 * code the SDK reports.
 */
package mm.sms.purchasesdk;

public class PurchaseCode {
  public static final int SMS_SEND_FAILED = 1201;
  public static final int AUTH_OK = 1202;
  public static final int PAYCODE_INVALID = 1203;

  private static int statusCode = 0;

  public static void setStatusCode(int code) {
    statusCode = code;
  }

  public static int getStatusCode() {
    return statusCode;
  }

  public static String getDescription(int code) {
    switch (code) {
      case 1000: return "Init succeeded";
      case 1001: return "Order succeeded";
      case 1101: return "App info missing";
      case 1105: return "Device not ready";
      case 1200: return "Config invalid";
      case SMS_SEND_FAILED: return "Order SMS not sent";
      case AUTH_OK: return "Authenticated";
      case PAYCODE_INVALID: return "Paycode missing";
      case 1214: return "Already ordered";
      default: return "Unknown code";
    }
  }

  public static String getReason(int code) {
    switch (code) {
      case 1000: return "The SDK is ready to order.";
      case 1001: return "The order SMS was sent.";
      case 1101: return "Call setAppInfo with the app id and key first.";
      case 1105: return "The device's ids could not be read or the SIM card is not ready.";
      case 1200: return "mmiap.xml needs one ProgramId and one channel.";
      case SMS_SEND_FAILED: return "The phone could not send the order SMS.";
      case AUTH_OK: return "The order goes on to the SMS.";
      case PAYCODE_INVALID: return "The order has no paycode.";
      case 1214: return "The paycode was ordered before.";
      default: return "No reason known for code " + code + ".";
    }
  }
}
