package com.zendalia.stub.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;

import com.zendalia.stub.download.DownloadController;
import com.zendalia.stub.net.NetTaskTest;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.ShadowLocalSocket;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
	private Application app;
	private DownloadManager downloads;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		// the host's sdcard: mounted, writable, with room for the downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowLocalSocket.reset(); // frees the lock of a service an earlier test left running
	}

	private Object next() throws InterruptedException {
		return got.poll(30, TimeUnit.SECONDS);
	}

	@Test
	public void secondServiceStopsItselfWhileTheFirstRuns() {
		ServiceController<HttpService> first = Robolectric.buildService(HttpService.class).create();
		assertTrue(shadowOf(Robolectric.buildService(HttpService.class).create().get()).isStoppedBySelf());
		assertFalse(shadowOf(first.get()).isStoppedBySelf());

		first.destroy();
		assertFalse(shadowOf(Robolectric.buildService(HttpService.class).create().get()).isStoppedBySelf());
	}

	@Test
	public void proxyCallsReachTheServiceThroughTheStub() throws Exception {
		StubServer server = NetTaskTest.start(new StubServer());
		try {
			IStubSvc svc = new StubSvcProxy(Robolectric.buildService(HttpService.class).create().get().onBind(null));
			svc.subscribeAppList("petxxlw", "ch42", new AppListListenerStub() {
				public void onAppList(AppList list) {
					got.add(list);
				}
			});
			svc.pullAppList("petxxlw", "ch42", 1);
			AppList list = (AppList) next();
			assertEquals(2, list.getSize());

			// after cancelPull a pull reaches the server but no longer the listener
			svc.cancelPull("petxxlw", "ch42");
			svc.pullAppList("petxxlw", "ch42", 1);
			svc.activate("petxxlw", "ch42", 5, new ActiveStateListenerStub() {
				public void onActive(String respond) {
					got.add("active " + respond);
				}

				public void onInactive(String respond) {
					got.add("inactive " + respond);
				}
			});
			assertEquals("active {\"result\":\"succ\"}", next());
			svc.sendMonitorInfo("petxxlw", "ch42", "{}", new SendMonitorResponseListenerStub() {
				public void onSendSuccess(String result) {
					got.add("sent " + result);
				}

				public void onSendFailed(String result) {
					got.add("failed " + result);
				}
			});
			assertEquals("sent {\"result\":\"succ\"}", next());
			assertEquals(Arrays.asList("getapplist", "getapplist", "activate", "report"), server.requests);

			svc.pushAppList("petxxlw", "ch42", list, 1);
			assertEquals("http://stub.example/download/petracer.apk",
					shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tapOnAnEntryThatIsNotThereDownloadsNothing() {
		ServiceController<HttpService> service = Robolectric.buildService(HttpService.class).create();
		Intent tap = new Intent("com.zendalia.stub.action.common.REGIST").putExtra("appid", "petxxlw")
				.putExtra("applist_appdata_index", 0).putExtra("applist_channel", "ch42");
		service.withIntent(tap.putExtra("com.zendalia.stub.applist.data", new AppList())).startCommand(0, 1);
		service.withIntent(tap.putExtra("com.zendalia.stub.applist.data", (AppList) null)).startCommand(0, 2);
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void destroyEndsTheRequestThread() throws Exception {
		ServiceController<HttpService> service = Robolectric.buildService(HttpService.class).create();
		Thread worker = ReflectionHelpers.getField(service.get().netManager, "worker");
		service.destroy();
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void completedDownloadIsInstalledAndDropped() {
		Robolectric.buildService(HttpService.class).create();
		// the shadow numbers downloads from 0, a real DownloadManager from 1: another app's download takes 0
		downloads.enqueue(new DownloadManager.Request(Uri.parse("http://stub.example/other.apk")));
		DownloadController controller = DownloadController.getInstance(app);
		controller.download("http://stub.example/download/petgarden.apk", 1048576);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(1));

		request.setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(complete);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(controller.containsDownload(1));

		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(complete);
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(request.getDestination(), install.getData());
		assertFalse(controller.containsDownload(1));
	}
}
