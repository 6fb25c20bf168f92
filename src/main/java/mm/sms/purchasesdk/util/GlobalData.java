/*
 * The SDK's shared state: the app's info, the device, the config's values and the request in
 * flight with its results. One request runs at a time: isBusy takes the slot and the request's
 * callback (PurchaseCallback) gives it back.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;

public class GlobalData {
  /** The request in flight: 0 init, 2 order. */
  public static int requestType = -1;
  private static boolean busy = false;
  private static boolean initRecord = false;

  private static Context context;
  private static String appId;
  private static String appKey;
  private static int channelId;
  private static String userData;
  private static String paycode;
  private static int orderCount;
  private static String orderId;
  private static DeviceInfo deviceInfo;
  private static boolean deviceReady;
  private static boolean useDefault;
  private static String programId;
  private static String channel;
  private static String channelCode;
  private static int resultCode = -1;
  private static boolean orderState;
  private static String tradeId;
  private static String smsDest;
  private static String smsBody;
  private static String smsParam;
  private static int smsFlag;

  /** True while a request is in flight; else it takes the slot for a request of this type. */
  public static synchronized boolean isBusy(int type) {
    if (busy) {
      return true;
    }
    busy = true;
    requestType = type;
    return false;
  }

  public static synchronized void endRequest() {
    busy = false;
  }

  /** Clears the results of the last request. */
  public static void resetRequest() {
    resultCode = -1;
    orderState = false;
    tradeId = null;
  }

  public static boolean isInitOk() {
    return deviceInfo != null && deviceReady;
  }

  public static boolean hasInitRecord() {
    return initRecord;
  }

  public static void setInitRecord(boolean record) {
    initRecord = record;
  }

  /** True when an order SMS was prepared and has not been sent. */
  public static boolean needSaveSMS() {
    return smsDest != null && !orderState;
  }

  public static String createOrderId() {
    return String.valueOf(System.currentTimeMillis());
  }

  public static void setAppInfo(String id, String key) {
    appId = id;
    appKey = key;
  }

  public static String getAppId() {
    return appId;
  }

  public static String getAppKey() {
    return appKey;
  }

  /** The channel the carrier's agent is told: the config's channel, else the app's channel id. */
  public static String getAgentChannel() {
    return channel != null ? channel : String.valueOf(channelId);
  }

  public static void setChannelId(int id) {
    channelId = id;
  }

  public static Context getContext() {
    return context;
  }

  public static void setContext(Context ctx) {
    context = ctx;
  }

  public static String getUserData() {
    return userData;
  }

  public static void setUserData(String data) {
    userData = data;
  }

  public static String getPaycode() {
    return paycode;
  }

  public static void setPaycode(String code) {
    paycode = code;
  }

  public static int getOrderCount() {
    return orderCount;
  }

  public static void setOrderCount(int count) {
    orderCount = count;
  }

  public static String getOrderId() {
    return orderId;
  }

  public static void setOrderId(String id) {
    orderId = id;
  }

  public static void setDeviceInfo(DeviceInfo info) {
    deviceInfo = info;
  }

  public static void setDeviceReady(boolean ready) {
    deviceReady = ready;
  }

  public static boolean isUseDefault() {
    return useDefault;
  }

  public static void setUseDefault(boolean use) {
    useDefault = use;
  }

  public static String getProgramId() {
    return programId;
  }

  public static void setProgramId(String id) {
    programId = id;
  }

  public static String getChannel() {
    return channel;
  }

  public static void setChannel(String value) {
    channel = value;
  }

  public static String getChannelCode() {
    return channelCode;
  }

  public static void setChannelCode(String code) {
    channelCode = code;
  }

  public static int getResultCode() {
    return resultCode;
  }

  public static void setResultCode(int code) {
    resultCode = code;
  }

  public static void setOrderState(boolean state) {
    orderState = state;
  }

  public static String getTradeId() {
    return tradeId;
  }

  public static void setTradeId(String id) {
    tradeId = id;
  }

  public static String getSmsDest() {
    return smsDest;
  }

  public static String getSmsBody() {
    return smsBody;
  }

  public static String getSmsParam() {
    return smsParam;
  }

  public static int getSmsFlag() {
    return smsFlag;
  }

  public static void setSms(String dest, String body, String param, int flag) {
    smsDest = dest;
    smsBody = body;
    smsParam = param;
    smsFlag = flag;
  }
}
