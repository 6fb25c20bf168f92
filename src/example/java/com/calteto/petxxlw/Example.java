package com.calteto.petxxlw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;

import com.renlatro.sdk.IPlugin;
import com.renlatro.sdk.PluginLoader;
import com.zendalia.stub.INetRequestListener;
import com.zendalia.stub.StubClient;
import com.zendalia.stub.active.ActiveSettings;
import com.zendalia.stub.cache.AppLaunchInfoCacheManager;
import com.zendalia.stub.svc.HttpService;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import standin.StubServer;

/**
 * The start: plays the Android host and the calling app, runs every job of the three SDKs and
 * prints what each gives back. Run it with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private final Application app = RuntimeEnvironment.getApplication();
	private final StringBuilder results = new StringBuilder();

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		hostSetUp();
		StubServer server = new StubServer().start(80);
		try {
			stubSdk(activity, server);
		} finally {
			server.stop();
		}
		smsSdk(activity);
		pluginLoader();
	}

	/** The host's part: what an install, a mounted card and a daytime clock give the app. */
	private void hostSetUp() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		new File(card, "stub").mkdirs();
		FileWriter config = new FileWriter(new File(card, "stub/config.properties"));
		config.write("debug=true\n");
		config.close();
		ShadowLog.stream = System.out;
		// notifications are scheduled only from 9 to 23 o'clock local time: the device's zone is midday
		int offset = (12 - (int) (System.currentTimeMillis() / 3600000 % 24) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}

	private void stubSdk(Activity activity, final StubServer server) throws Exception {
		// the host binds HttpService for the REGIST intent, as the OS would
		ServiceController<HttpService> service = Robolectric.buildService(HttpService.class).create();
		Intent regist = new Intent("com.zendalia.stub.action.common.REGIST").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(regist,
				new ComponentName(app, HttpService.class), service.get().onBind(regist));

		StubClient client = new StubClient(activity);
		client.open();
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !alarms.getScheduledAlarms().isEmpty() && new ActiveSettings(app).isActive()
						&& AppLaunchInfoCacheManager.getInstance(app).readCache().isEmpty();
			}
		});
		print("open: server got " + server.requests);
		print("activation: active=" + new ActiveSettings(app).isActive());
		print("launch report: launch cache cleared="
				+ AppLaunchInfoCacheManager.getInstance(app).readCache().isEmpty());
		print("app-list pull: saved " + java.util.Arrays.toString(new File(app.getFilesDir(), "stub/applist").list())
				+ ", notification alarm set");

		// the alarm goes off: NotifyReceiver posts the recommendation
		alarms.getNextScheduledAlarm().operation.send();
		idleMain();
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		print("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		// the user taps it: the service downloads the app, the host's DownloadManager completes it
		DownloadManager downloads = (DownloadManager) app.getSystemService(DownloadManager.class);
		// Robolectric numbers downloads from 0, a device from 1: another app's download takes 0
		downloads.enqueue(new DownloadManager.Request(Uri.parse("http://stub.example/other.apk")));
		shadowOf(app).clearStartedServices();
		notification.contentIntent.send();
		idleMain();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		long id = 1;
		// a device parcels the app list when the notification is made; Robolectric keeps the object,
		// which handleAppList has advanced since, so the tap names the next entry
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		print("download: " + request.getUri() + " -> " + request.getDestination());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idleMain();
		Intent install = shadowOf(app).getNextStartedActivity();
		print("install: " + install.getAction() + " " + install.getData());

		// pay reports
		pay(client, activity, "point-1");
		pay(client, activity, "");

		// a launch report made while the network reads as down is held, and sent when it is back
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		client.close();
		final int before = server.requests.size();
		client = new StubClient(activity);
		client.open();
		idleMain();
		Thread.sleep(1000);
		print("network down: server got " + server.requests.subList(before, server.requests.size()));
		shadowOf(cm).setActiveNetworkInfo(network);
		final int down = server.requests.size();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleMain();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.size() > down;
			}
		});
		print("network back: re-sent " + server.requests.subList(down, server.requests.size()));

		int receivers = shadowOf(app).getRegisteredReceivers().size();
		client.close();
		print("close: bound services " + shadowOf(app).getBoundServiceConnections().size() + ", receivers "
				+ receivers + " -> " + shadowOf(app).getRegisteredReceivers().size());
		service.destroy();
	}

	private void pay(StubClient client, Activity activity, final String pointId) throws Exception {
		final int length = results.length();
		client.pay(activity, pointId, true, new INetRequestListener() {
			public void onSuccess() {
				print("pay '" + pointId + "': onSuccess");
			}

			public void onFailed(int errCode, int httpStatusCode, String cause) {
				print("pay '" + pointId + "': onFailed(" + errCode + ", " + httpStatusCode + ", " + cause + ")");
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.length() > length;
			}
		});
	}

	private void smsSdk(Activity activity) throws Exception {
		final SMSPurchase purchase = SMSPurchase.getInstance();
		purchase.setAppInfo("300008", "APPKEY0001");
		print("setAppInfo: accepted");
		try {
			purchase.setAppInfo("300008", " ");
		} catch (Exception e) {
			print("setAppInfo with a blank appKey: " + e.getMessage());
		}
		final int[] codes = { -1, -1 };
		OnSMSPurchaseListener listener = new OnSMSPurchaseListener() {
			public void onInitFinish(int code) {
				codes[0] = code;
				print("smsInit: onInitFinish(" + code + ")");
			}

			public void onOrderFinish(int code, HashMap info) {
				codes[1] = code;
				print("smsOrder: onOrderFinish(" + code + ", " + info + ")");
			}
		};
		purchase.smsInit(activity, listener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return codes[0] != -1;
			}
		});
		purchase.smsOrder(activity, "30000800000101", listener, "petxxlw");
		// the billing stand-in answers unpaid: the host reports the order SMS as not sent
		final org.robolectric.shadows.ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sms.getLastSentTextMessageParams() != null;
			}
		});
		print("order SMS to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": "
				+ sms.getLastSentTextMessageParams().getText());
		sms.getLastSentTextMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return codes[1] != -1;
			}
		});
		try {
			purchase.smsOrder(activity, " ", listener);
		} catch (Exception e) {
			print("smsOrder with a blank paycode: " + e.getMessage());
		}
		for (int code : codes) {
			print(code + ": " + SMSPurchase.getDescription(code) + " / " + SMSPurchase.getReason(code));
		}
	}

	private void pluginLoader() {
		IPlugin first = PluginLoader.getInstance().load(app);
		print("plugin: " + first + " version " + PluginLoader.apkVer);
		print("plugin again: same instance=" + (first == PluginLoader.getInstance().load(app)));
	}

	private void print(String line) {
		synchronized (results) {
			results.append(line).append('\n');
		}
		System.out.println(">>> " + line);
	}

	private void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			idleMain();
			Thread.sleep(50);
		}
	}
}
