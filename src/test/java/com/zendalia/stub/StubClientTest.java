package com.zendalia.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.zendalia.stub.active.ActiveSettings;
import com.zendalia.stub.cache.AppLaunchInfoCacheManager;
import com.zendalia.stub.net.NetTaskTest;
import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.svc.HttpService;
import com.zendalia.stub.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.ShadowLocalSocket;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StubClientTest {
	private Application app;
	private StubServer server;
	private ServiceController<HttpService> service;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// notifications are scheduled from 9 to 23 o'clock: the device's zone is where it is midday
		int offset = (12 - (int) (System.currentTimeMillis() / 3600000 % 24) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		server = NetTaskTest.start(new StubServer());
		// the host binds HttpService for the REGIST intent, as the OS would
		ShadowLocalSocket.reset();
		service = Robolectric.buildService(HttpService.class).create();
		Intent regist = new Intent("com.zendalia.stub.action.common.REGIST").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(regist,
				new ComponentName(app, HttpService.class), service.get().onBind(regist));
	}

	@After
	public void tearDown() {
		server.stop();
		service.destroy();
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	private void waitForRequests(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.size() >= count;
			}
		});
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private StubClient open() throws Exception {
		StubClient client = new StubClient(app);
		client.open();
		shadowOf(Looper.getMainLooper()).idle();
		return client;
	}

	@Test
	public void openActivatesReportsLaunchAndPullsOnceADay() throws Exception {
		// as on Android 7 on, where world-readable preferences throw
		app.getApplicationInfo().targetSdkVersion = 24;
		StubClient client = open();
		waitForRequests(3);
		assertEquals(Arrays.asList("activate", "report", "getapplist"), server.requests);
		assertTrue(new ActiveSettings(app).isActive());
		assertEquals("", AppLaunchInfoCacheManager.getInstance(app).readCache());
		assertTrue(new File(app.getFilesDir(), "stub/applist/3").exists());
		assertEquals(1, alarms.getScheduledAlarms().size());

		int receivers = shadowOf(app).getRegisteredReceivers().size();
		client.close();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());

		// the same day, once active: only the launch report
		client = open();
		waitForRequests(4);
		assertEquals(Arrays.asList("activate", "report", "getapplist", "report"), server.requests);
		client.close();
	}

	@Test
	public void callbacksActOnlyOnSucc() {
		HttpServiceLocalProxy proxy = new HttpServiceLocalProxy(app);
		AppLaunchInfoCacheManager cache = AppLaunchInfoCacheManager.getInstance(app);
		cache.writeCache("{\"petxxlw\":1}");
		new MonitorCallback(proxy).onSendSuccess("{\"result\":\"fail\"}");
		new ActiveCallback(proxy).onActive("{\"result\":\"fail\"}");
		assertEquals("{\"petxxlw\":1}", cache.readCache());
		assertFalse(new ActiveSettings(app).isActive());

		new MonitorCallback(proxy).onSendSuccess("{\"result\":\"succ\"}");
		new ActiveCallback(proxy).onActive("{\"result\":\"succ\"}");
		assertEquals("", cache.readCache());
		assertTrue(new ActiveSettings(app).isActive());
	}

	@Test
	public void alarmShowsTheNotificationAndItsTapDownloadsTheApp() throws Exception {
		StubClient client = open();
		waitForRequests(3);
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Pet Garden", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Grow a garden with your pets", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the shown entry is dropped and the next one scheduled
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertFalse(new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "stub/applist/3").toPath()))
				.contains("Pet Garden"));

		DownloadManager downloads = (DownloadManager) app.getSystemService(DownloadManager.class);
		// the shadow numbers downloads from 0, a real DownloadManager from 1: another app's download takes 0
		downloads.enqueue(new DownloadManager.Request(Uri.parse("http://stub.example/other.apk")));
		shadowOf(app).clearStartedServices();
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tap = shadowOf(app).getNextStartedService();
		service.withIntent(tap).startCommand(0, 1);
		// a device parcels the list when the PendingIntent is made; Robolectric keeps the object, which
		// handleAppList has since advanced: the download is of the entry that the tap names
		AppList list = tap.getParcelableExtra("com.zendalia.stub.applist.data");
		assertEquals(list.getItem(tap.getIntExtra("applist_appdata_index", -1)).getDownloadUrl(),
				shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
		client.close();
	}

	@Test
	public void requestsMadeOfflineAreSentAgainWhenTheNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		StubClient client = open();
		Thread.sleep(1000);
		assertTrue(server.requests.isEmpty());
		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRequests(3);
		assertEquals(Arrays.asList("activate", "report", "getapplist"), server.requests);
		client.close();
	}

	@Test
	public void configOnExternalStorageSwitchesLogging() throws Exception {
		File config = new File(Environment.getExternalStorageDirectory(), "stub/config.properties");
		config.getParentFile().mkdirs();
		FileWriter out = new FileWriter(config);
		out.write("# stub sdk\ndebug=true\n");
		out.close();
		new StubClient(app);
		assertTrue(Logger.isEnabled());

		out = new FileWriter(config);
		out.write("debug=false\n");
		out.close();
		new StubClient(app);
		assertFalse(Logger.isEnabled());
	}
}
