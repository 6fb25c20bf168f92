/*
 * Synchronous setup and result routing shared by SMSPurchase and the handler threads. checkInit
 * does one-time environment setup (package name, device info and readiness, fingerprint init) and
 * reads the config XML. It caches success in the static initialized flag, so later calls return 0
 * at once. validateAppInfo checks the stored app credentials. dispatchInitResult and
 * dispatchOrderResult turn a result code into callback calls or follow-up task messages, and both
 * clear the StatusTracker cache and state.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import mm.sms.purchasesdk.config.ConfigReader;
import mm.sms.purchasesdk.online.OnlineManager;
import mm.sms.purchasesdk.stat.StatusTracker;
import mm.sms.purchasesdk.util.AppEnv;
import mm.sms.purchasesdk.util.DeviceCheck;
import mm.sms.purchasesdk.util.DeviceInfo;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.verify.Verifier;
import mm.sms.purchasesdk.fingerprint.FingerprintManager;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseInternal {

  private static final String TAG = PurchaseInternal.class.getSimpleName();
  // Sdk是否已经初始化
  private static boolean initialized = false;

  /**
   * 检测系统配置
   * @param context
   * @return
   */
  public static int checkInit(Context context) {
    int ret = 0;
    if (initialized == false){
      AppEnv.setPackageName(context.getPackageName());
      GlobalData.setDeviceInfo(DeviceInfo.read(context));
      GlobalData.setDeviceReady(DeviceCheck.isReady(context));
      // 初始化指纹sdk
      FingerprintManager.init();
      // 获取mmiap.xml配置文件
      String ret_xml = ConfigReader.readConfig();
      // With no config, default mode is used and the method falls through to the isInitOk check
      // below.
      if (null == ret_xml) {
        GlobalData.setUseDefault(true);
      } else {
        // 解析配置文件
        String key = Verifier.parseKey(ret_xml);
        if (key != null && key.trim().length() > 0) {
          GlobalData.setUseDefault(false);
          try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            byte param[] = ret_xml.getBytes();
            pullParser.setInput(new ByteArrayInputStream(param), "utf-8");
            // ProgramId adds 1, channel adds 2 and Channelcode adds nothing, so exactly one
            // ProgramId and one channel give 3. For example, two ProgramId tags plus a channel
            // give 4 and fail with 1200, while Channelcode stays optional.
            int countItem = 0;
            int eventCode = pullParser.getEventType();
            while ( eventCode != XmlPullParser.END_DOCUMENT) {
              switch (eventCode) {
                // 如果是start elements
                case XmlPullParser.START_TAG:
                  String tagName1 = pullParser.getName();
                  // 获取ProgramId
                  if ("ProgramId".equals(tagName1)) {
                    // nextText reads up to the matching end tag; the next call to next at the
                    // bottom of the loop then moves past it.
                    String aProgramId = pullParser.nextText();
                    Logger.debug(TAG, "aProgramId = " + aProgramId);
                    GlobalData.setProgramId(IdentifyApp.decryptPapaya(aProgramId));
                    Logger.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aProgramId));
                    countItem++;
                  }
                  // 获取渠道信息
                  else if ("channel".equals(tagName1)){
                    String achannel = pullParser.nextText();
                    Logger.debug(TAG, "achannel = " + achannel);
                    GlobalData.setChannel(achannel);
                    countItem+=2;
                  }
                  // 获取ChannelCode
                  else if ("Channelcode".equals(tagName1)){
                    String aChannelcode = pullParser.nextText();
                    Logger.debug(TAG, "aChannelcode = " + aChannelcode);
                    GlobalData.setChannelCode(IdentifyApp.decryptPapaya(aChannelcode));
                    Logger.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(aChannelcode));
                  }
                  // 不是需要解析的项直接跳过
                  else{
                    // This break leaves only the switch, so parsing continues with the next event.
                    break;
                  }
                  break;
              }
              eventCode = pullParser.next();
            }
            // A count mismatch and parser exceptions all return 1200 with initialized still false.
            if(countItem!=3){
              ret = 1200;
              return ret;
            }
          } catch (XmlPullParserException e){
            Logger.error(TAG, "failed to read mmiap.xml excepiton. ", e);
            ret = 1200;
            return ret;
          } catch (IOException ex){
            Logger.error(TAG, "failed to read mmiap.xml. io excetion ", ex);
            ret = 1200;
            return ret;
          }
        } else {
          GlobalData.setUseDefault(true);
          initialized = true;
          return ret;
        }
      }

      // Reached after a successful parse or a missing config file; GlobalData must then report
      // init OK, otherwise 1105 is returned and nothing is cached.
      if (false == GlobalData.isInitOk()) {
        ret = 1105;
      } else {
        initialized = true;
      }
    } 
    return ret;
  }
  
  public static void dispatchInitResult(Handler taskHandler, Handler responseHandler,PurchaseCallback br , int ret) {
    StatusTracker.clearCache();
    StatusTracker.clearState();
    // For request type 0, a failed init that still has an init record is reported as 1000. For
    // type 2, both branches post the same message, what 2 with arg1 0, which TaskHandler treats as
    // a request to authenticate. Other request types trigger no callback.
    switch (GlobalData.requestType) {
      case 0: {
        if (!GlobalData.isInitOk()) {
          if (GlobalData.hasInitRecord() == true){
            ret = 1000;
          }
        }
        br.onInitFinish(ret);
        break;
      }
      case 2: 
        if (1000 == ret ) {
          Message message1 = taskHandler.obtainMessage();
          message1.what = 2;
          message1.obj = br;
          message1.arg1 = 0;
          message1.sendToTarget();
        } else {
          Message message1 = taskHandler.obtainMessage();
          message1.what = 2;
          message1.obj = br;
          message1.arg1 = 0;
          message1.sendToTarget();
        }
    }
    return;
  }

  /**
   * Returns 1101 if either stored value is null or blank. Otherwise it stores the same values
   * again, refreshes device readiness and returns 1000.
   */
  public static int validateAppInfo(Context context) {
    // 从缓存中读取
    String appId = GlobalData.getAppId();
    String appKey = GlobalData.getAppKey();

    if ( null == appId || appId.trim().length() == 0) {
      Logger.warn("PurchaseInternal", "appid is null");
      return 1101;
    }
    
    if ( null == appKey || appKey.trim().length() == 0) {
      Logger.warn("PurchaseInternal", "appkey is null");
      return 1101;
    }
    	
    GlobalData.setAppInfo(appId, appKey);
    GlobalData.setDeviceReady(DeviceCheck.isReady(context));
    return 1000;
  }
  
  /**
   * Records ret first. Codes 1001 and 1214 report a map holding Paycode and TradeID. Code 1202
   * hands off to OnlineManager with the shared AuthManager, without calling the listener here. Any
   * other code reports an empty map when TaskThread flagged the order as failed, or null
   * otherwise.
   */
  public static void dispatchOrderResult(Handler taskHandler, Handler responseHandler, PurchaseCallback br, int ret) {
    GlobalData.setResultCode(ret);
    // 发送回调消息
    if ((1001 == ret) || (1214 == ret)) {
      HashMap orderInfo = new HashMap();
      orderInfo.put("Paycode", GlobalData.getPaycode());
      orderInfo.put("TradeID", GlobalData.getTradeId());
      br.onOrderFinish(ret,orderInfo );
    }
    else if (1202 == ret) {
      OnlineManager.getInstance().startWithAuth(taskHandler, responseHandler, br, TaskThread.getAuthManager());
    } else {
      HashMap orderInfo = TaskThread.isOrderFailed() ? new HashMap() : null;
      Logger.warn("PurchaseInternal", " order fail =" + ret);
      br.onOrderFinish(ret, orderInfo);
    }
    // Runs after every branch, including the 1202 hand-off.
    StatusTracker.clearCache();
    StatusTracker.clearState();
  }
  
}
