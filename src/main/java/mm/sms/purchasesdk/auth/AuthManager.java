/*
 * The auth state shared by the task thread: the paycode that passed the last check.
 */
package mm.sms.purchasesdk.auth;

public class AuthManager {
  private String paycode;

  public void authorize(String paycode) {
    this.paycode = paycode;
  }

  public String getPaycode() {
    return paycode;
  }
}
