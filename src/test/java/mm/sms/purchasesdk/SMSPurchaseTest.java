package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mm.sms.purchasesdk.util.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SMSPurchaseTest {
  private static final String PAYCODE = "30000800000101";
  private final Application app = RuntimeEnvironment.getApplication();
  private final SMSPurchase purchase = SMSPurchase.getInstance();
  private final BlockingQueue<Integer> initCodes = new LinkedBlockingQueue<Integer>();
  private final BlockingQueue<Object[]> orders = new LinkedBlockingQueue<Object[]>();
  private final OnSMSPurchaseListener listener = new OnSMSPurchaseListener() {
    public void onInitFinish(int code) {
      initCodes.add(code);
    }

    public void onOrderFinish(int code, HashMap info) {
      orders.add(new Object[] { code, info });
    }
  };
  private Activity activity;

  /** An activity whose assets can be swapped for another mmiap.xml. */
  public static class ConfigActivity extends Activity {
    AssetManager assets;

    @Override
    public AssetManager getAssets() {
      return assets != null ? assets : super.getAssets();
    }
  }

  @Before
  public void setUp() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
    ReflectionHelpers.setStaticField(PurchaseInternal.class, "initialized", false);
    GlobalData.endRequest();
    shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    purchase.setAppInfo("300008", "APPKEY0001");
    activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
  }

  @Test
  public void initOnAPlainActivityReportsInitOk() throws Exception {
    purchase.smsInit(Robolectric.buildActivity(Activity.class).setup().get(), listener);
    assertEquals(Integer.valueOf(1000), initCodes.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void refusesBlankAppInfoAndBadInitArguments() throws Exception {
    String[][] bad = { { null, "key" }, { " ", "key" }, { "300008", null }, { "300008", "" } };
    for (String[] info : bad) {
      assertThrows(() -> purchase.setAppInfo(info[0], info[1]));
      assertThrows(() -> purchase.setAppInfo(info[0], info[1], 7));
    }
    assertThrows(() -> purchase.smsInit(app, listener));
    assertThrows(() -> purchase.smsInit(activity, null));
    assertTrue(initCodes.isEmpty());
  }

  @Test
  public void initWithoutAppInfoGives1101() throws Exception {
    GlobalData.setAppInfo(null, null);
    purchase.smsInit(activity, listener);
    assertEquals(Integer.valueOf(1101), initCodes.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void configWithTwoProgramIdsGives1200() throws Exception {
    File apk = new File(app.getCacheDir(), "config.zip");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
    zip.putNextEntry(new ZipEntry("assets/mmiap.xml"));
    zip.write(("<mmiap><key>K</key><ProgramId>MzAw</ProgramId><ProgramId>MzAx</ProgramId>"
        + "<channel>22</channel></mmiap>").getBytes("utf-8"));
    zip.close();
    AssetManager assets = new AssetManager();
    assets.addAssetPath(apk.getPath());
    ((ConfigActivity) activity).assets = assets;
    purchase.smsInit(activity, listener);
    assertEquals(Integer.valueOf(1200), initCodes.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void simNotReadyGives1105() throws Exception {
    simState(TelephonyManager.SIM_STATE_ABSENT);
    purchase.smsInit(activity, listener);
    assertEquals(Integer.valueOf(1105), initCodes.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void aSecondRequestWhileOneIsInFlightIsRefused() throws Exception {
    purchase.smsOrder(activity, PAYCODE, listener);
    awaitSms();
    purchase.smsInit(activity, listener);
    assertNotNull(ShadowToast.getTextOfLatestToast());
    reportSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
    assertNotNull(orders.poll(5, TimeUnit.SECONDS));
    assertTrue(initCodes.isEmpty());
  }

  @Test
  public void orderEndsInTheFailureCodeWhenTheSmsIsNotSent() throws Exception {
    purchase.smsOrder(activity, PAYCODE, listener, "pet");
    ShadowSmsManager.TextSmsParams sms = awaitSms();
    // the config's Base64 ProgramId and Channelcode, its channel, the paycode, the order id, the user data
    assertTrue(sms.getText(), sms.getText().startsWith("300008000001#2200000001#0000000000#" + PAYCODE + "#"));
    assertTrue(sms.getText().endsWith("#pet"));
    reportSent(SmsManager.RESULT_ERROR_NO_SERVICE);
    Object[] order = orders.poll(5, TimeUnit.SECONDS);
    assertEquals(PurchaseCode.SMS_SEND_FAILED, order[0]);
    assertEquals(new HashMap(), order[1]);
  }

  @Test
  public void orderSentGives1001WithPaycodeAndTradeId() throws Exception {
    purchase.smsOrder(activity, PAYCODE, listener);
    reportSent(Activity.RESULT_OK);
    Object[] order = orders.poll(5, TimeUnit.SECONDS);
    assertEquals(1001, order[0]);
    HashMap info = (HashMap) order[1];
    assertEquals(PAYCODE, info.get("Paycode"));
    assertNotNull(info.get("TradeID"));
  }

  @Test
  public void refusesBadOrderArguments() throws Exception {
    assertThrows(() -> purchase.smsOrder(activity, PAYCODE, null));
    assertThrows(() -> purchase.smsOrder(activity, " ", listener));
    assertThrows(() -> purchase.smsOrder(activity, PAYCODE, listener, "12345678901234567"));
    assertThrows(() -> purchase.smsOrder(app, PAYCODE, listener));
    assertTrue(orders.isEmpty());
  }

  @Test
  public void orderIsRefusedAtAuthWhenTheSimIsGoneAfterInit() throws Exception {
    purchase.smsInit(activity, listener);
    assertEquals(Integer.valueOf(1000), initCodes.poll(5, TimeUnit.SECONDS));
    simState(TelephonyManager.SIM_STATE_ABSENT);
    purchase.smsOrder(activity, PAYCODE, listener);
    Object[] order = orders.poll(5, TimeUnit.SECONDS);
    assertEquals(1105, order[0]);
    assertNull(order[1]);
    assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
  }

  private interface Call {
    void run() throws Exception;
  }

  private static void assertThrows(Call call) {
    try {
      call.run();
    } catch (Exception expected) {
      return;
    }
    fail("no exception");
  }

  private void simState(int state) {
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
  }

  private ShadowSmsManager.TextSmsParams awaitSms() throws InterruptedException {
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
      Thread.sleep(50);
    }
    return sms.getLastSentTextMessageParams();
  }

  /** The host's part: the phone's result for the order SMS. */
  private void reportSent(int result) throws Exception {
    awaitSms().getSentIntent().send(app, result, null);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
