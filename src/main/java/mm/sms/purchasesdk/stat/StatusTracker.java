/*
 * Tracks the steps a request has reached (1 init, 2 auth); report keeps the current step in the
 * cache until the request's result clears it.
 */
package mm.sms.purchasesdk.stat;

import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.util.Logger;

public class StatusTracker {
  public static int step = 0;
  private static final List<Integer> cache = new ArrayList<Integer>();

  public static synchronized void report() {
    cache.add(step);
    Logger.debug("StatusTracker", "steps " + cache);
  }

  public static synchronized void clearCache() {
    cache.clear();
  }

  public static void clearState() {
    step = 0;
  }
}
