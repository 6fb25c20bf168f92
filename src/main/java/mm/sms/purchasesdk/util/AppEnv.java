/*
 * The hosting app's environment as the SDK sees it.
 */
package mm.sms.purchasesdk.util;

public class AppEnv {
  private static String packageName;

  public static void setPackageName(String name) {
    packageName = name;
  }
}
