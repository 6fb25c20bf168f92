/*
 * Stand-in for the carrier's analytics agent (outside code, not available here): init only logs
 * what the SMS SDK starts it with; nothing is sent.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
  public static void init(Context context, String appId, String channel) {
    Log.i("MobileAgent", "started for app " + appId + " on channel " + channel);
  }
}
