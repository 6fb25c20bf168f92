/*
 * Reads the app's SDK config, assets/mmiap.xml.
 */
package mm.sms.purchasesdk.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;

public class ConfigReader {
  public static final String CONFIG_FILE = "mmiap.xml";

  /** The config's text, or null when the app has none. */
  public static String readConfig() {
    try {
      InputStream in = GlobalData.getContext().getAssets().open(CONFIG_FILE);
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
          out.write(buf, 0, n);
        }
        return out.toString("utf-8");
      } finally {
        in.close();
      }
    } catch (IOException e) {
      Logger.warn("ConfigReader", "no " + CONFIG_FILE + ": " + e.getMessage());
      return null;
    }
  }
}
