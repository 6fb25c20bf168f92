/*
 * Public entry point for SMS purchases, kept as a singleton that owns two HandlerThreads and an
 * SMSReceiver for the sent and delivered actions. The task thread's handler runs init and order
 * work, and the response thread's ResponseHandler delivers results. smsInit and smsOrder validate
 * their arguments and store request state in GlobalData. They then run PurchaseInternal.checkInit
 * and validateAppInfo synchronously, and on success post a what 0 message carrying a
 * PurchaseCallback to the task handler. setAppInfo must come first so that validateAppInfo finds
 * an appId and appKey.
 */
package mm.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import mm.sms.purchasesdk.online.OnlineManager;
import mm.sms.purchasesdk.util.GlobalData;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.SmsState;

public class SMSPurchase {
  public static final String TAG = SMSPurchase.class.getSimpleName();
  private static SMSPurchase instance = null;
  Handler responseHandler;
  Handler taskHandler;
  private HandlerThread responseThread;
  private TaskThread taskThread=new TaskThread("purchase-task");
  private SMSReceiver receiver=null;
  
  /**
   * The task thread is started before init because init needs the thread's looper. The response
   * handler is handed to the task thread before any request can be posted, since every task step
   * posts its result to it.
   */
  private SMSPurchase() {
	// 初始化taskThread
    taskThread.start();
	taskThread.init();
	// 初始化ResponseThread 
    responseThread = new HandlerThread("Response-thread");
    responseThread.start();
	// 初始化SMSReceiver
    receiver=new SMSReceiver();
    // 创建Response handler，传递给TaskThread

    responseHandler = new ResponseHandler(this, responseThread.getLooper());
    //设置taskTread中使用的Response Handler.
    taskThread.setResponseHandler(responseHandler);
	// 获取taskThread中的task handler
    taskHandler = taskThread.getTaskHandler();
  }

  /**
   * 发起订购请求
   */
  private synchronized void order(Context context, String paycode,
      int orderCount, boolean enableFinger,
      OnSMSPurchaseListener onPurchaseListener, String userData)
      throws Exception {
    Logger.debug(TAG, "enter order ");
    // The receiver is registered before the remaining checks, so it stays registered even if a
    // later check throws.
    if ((context == null) || (!(context instanceof Activity))) {
      throw new Exception(
          "Context Object is null or Context Object is not instance of Activity");
    } else {

      registerReceiver(context);
    }
    if (onPurchaseListener == null) {
      throw new Exception("OnPurchaseListener Object is null");
    }
    if ((paycode == null) || (paycode.trim().length() == 0)) {
      throw new Exception("Paycode is null");
    }
    if (orderCount <= 0) {
      throw new Exception("orderCout must be greater than 0 ");
    }
    // Only the trimmed length is limited: up to 16 characters pass. The error message reports the
    // untrimmed length.
    if ((userData != null) && (userData.trim().length() > 16)) {
      throw new Exception(
          "UserData Error! UserData's length must be less than 16.You have input "
              + userData.length() + " bytes");
    }

    // A null userData is stored as an empty string, so GlobalData never holds null for it.
    if (userData == null) {
      GlobalData.setUserData("");
    } else {
      GlobalData.setUserData(userData);
    }
    //判断是否已经有请求发送， 如果有Toast提示
    if (GlobalData.isBusy(2)) {
      Toast.makeText(context,"尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
    }
    else {
      Logger.debug(TAG, "enter order 1");
      // 初始化变量
      GlobalData.setContext(context);
      GlobalData.setPaycode(paycode);
      GlobalData.setOrderCount(orderCount);
      GlobalData.resetRequest();
      // 带入本次请求参数
      PurchaseCallback br = new PurchaseCallback(onPurchaseListener, taskHandler, responseHandler);
      if (null == receiver) {
        receiver=new SMSReceiver();
      }
      // 初始化检查
      int ret = PurchaseInternal.checkInit(context);
      
      // 初始化检查失败直接返回
      if (ret != 0) {
        br.onOrderFinish(ret,null);
        return;
      }
      // appInfo检查失败，直接返回
      ret = PurchaseInternal.validateAppInfo(context);
      if (ret != 1000) {
        br.onOrderFinish(ret,null);
        return;
      }

      // The order id is created only after both checks pass, so a rejected request never gets one.
      GlobalData.setOrderId(GlobalData.createOrderId());
      // taskThread处理order
      Message message = taskHandler.obtainMessage();
      message.what = 0;
      message.obj = br;
      message.sendToTarget();

      Logger.debug(TAG, "leave order ");
    }
  }

  public static String getDescription(int code) {
    return PurchaseCode.getDescription(code);
  }

  /**
   * The first call builds the instance and starts both threads; later calls reuse them.
   */
  public static SMSPurchase getInstance() {
    if (instance == null) {
      instance = new SMSPurchase();
    }
    return instance;
  }

  public static String getReason(int code) {
    return PurchaseCode.getReason(code);
  }

  /**
   * Each order call registers the same receiver object again with a filter for both SMS actions.
   */
  public void registerReceiver(Context context) {
    IntentFilter filter = new IntentFilter(SMSReceiver.SENT_ACTION);
    filter.addAction(SMSReceiver.DELIVERED_ACTION);
    context.registerReceiver(receiver, filter);
  }

  public void unregisterReceiver(Context context) {
    if (receiver == null) {
      receiver = new SMSReceiver();
    }
    context.unregisterReceiver(receiver);
  }

  public void setAppInfo(String appId, String appKey) throws Exception {
    if ((appId == null) || (appKey == null) || (appId.trim().length() == 0)
        || (appKey.trim().length() == 0)) {
      throw new Exception("invalid app parameter, pls check it");
    } else {
      Logger.init();
      GlobalData.setAppInfo(appId.trim(), appKey.trim());
    }
  }

  /**
   * Same as the two-argument form, but also stores the channel id. Both forms trim appId and
   * appKey before storing them.
   */
  public void setAppInfo(String appId, String appKey, int channel)
      throws Exception {
    if ((appId == null) || (appKey == null) || (appId.trim().length() == 0)
        || (appKey.trim().length() == 0)) {
      throw new Exception("invalid app parameter, pls check it");
    } else {
      Logger.init();
      GlobalData.setAppInfo(appId.trim(), appKey.trim());
      GlobalData.setChannelId(channel);
    }
  }

  /**
   * Follows the same validation and check sequence as order, but tests busy state for type 0 and
   * reports failures through onInitFinish.
   */
  public synchronized void smsInit(Context context, OnSMSPurchaseListener listener) throws Exception {
    if ((context == null) || (!(context instanceof Activity))) {
      throw new Exception("Context Object is null or Context Object is not instance of Activity");
    }

    if (listener == null) {
      throw new Exception("OnPurchaseListener Object is null");
    }

    if (GlobalData.isBusy(0)) {
      Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
    } else {
      GlobalData.setContext(context);
      PurchaseCallback br = new PurchaseCallback(listener, taskHandler, responseHandler);
      // 如果没有，初始化receiver
      if (null == receiver) {
        receiver = new SMSReceiver();
      }
      // 初始化四大变量
      GlobalData.resetRequest();
      // 初始化检查
      int ret = PurchaseInternal.checkInit(context);
      // 如果返回不是Success 直接返回
      if (ret != 0) {
        br.onInitFinish(ret);
        return;
      }
      // AppInfo检查
      ret = PurchaseInternal.validateAppInfo(context);
      if (ret != 1000) {
        br.onInitFinish(ret);
        return;
      }

      // 检查指纹请求
      boolean isOnline = new SmsState().getState() == 1104;
      if (isOnline) {
        OnlineManager.getInstance().start(taskHandler, responseHandler, br);
        if (GlobalData.needSaveSMS()) {
          IdentifyApp.saveSMS(GlobalData.getSmsDest(), GlobalData.getSmsBody(), GlobalData.getSmsParam(),
              GlobalData.getAppId(), GlobalData.getSmsFlag());
        }
      }
      // 发送init消息
      Message message = taskHandler.obtainMessage();
      message.what = 0;
      message.obj = br;
      message.sendToTarget();

    }
  }

  /**
   * Both smsOrder forms fix the order count at 1 and enableFinger at false.
   */
  public void smsOrder(Context context, String paycode,
      OnSMSPurchaseListener onPurchaseListener) throws Exception {
    order(context, paycode, 1, false, onPurchaseListener, null);
  }

  public void smsOrder(Context context, String paycode,
      OnSMSPurchaseListener onPurchaseListener, String userData)
      throws Exception {
    order(context, paycode, 1, false, onPurchaseListener, userData);
  }
}
