package com.zendalia.stub.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.zendalia.stub.INetRequestListener;
import com.zendalia.stub.StubClient;
import com.zendalia.stub.svc.SendMonitorResponseListenerStub;
import com.zendalia.stub.util.CommonInfoProducer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {
	/**
	 * The stand-in server, keeping the last request's query and body and whether it came through a proxy;
	 * drops the connection when asked.
	 */
	static class Server extends StubServer {
		volatile String query;
		volatile String body;
		volatile boolean proxied;
		volatile boolean drop;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] bytes = exchange.getRequestBody().readAllBytes();
			query = exchange.getRequestURI().getRawQuery();
			body = new String(bytes, "UTF-8");
			proxied = exchange.getRequestURI().isAbsolute();
			if (drop) {
				exchange.close();
				return;
			}
			exchange.setStreams(new ByteArrayInputStream(bytes), null);
			super.handle(exchange);
		}
	}

	public static <T extends StubServer> T start(T server) throws Exception {
		for (int i = 0;; i++) {
			try {
				server.start(80);
				return server;
			} catch (IOException e) {
				if (i == 60) throw e; // port 80 held by another test run
				Thread.sleep(1000);
			}
		}
	}

	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private Application app;
	private Server server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		server = start(new Server());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private final INetRequestListener listener = new INetRequestListener() {
		public void onSuccess() {
			results.add("success");
		}

		public void onFailed(int errCode, int httpStatusCode, String cause) {
			results.add(errCode + " " + httpStatusCode + " " + cause);
		}
	};
	private final SendMonitorResponseListenerStub reportListener = new SendMonitorResponseListenerStub() {
		public void onSendSuccess(String result) {
			results.add("sent " + result);
		}

		public void onSendFailed(String result) {
			results.add("failed " + result);
		}
	};

	private String next() throws InterruptedException {
		return results.poll(30, TimeUnit.SECONDS);
	}

	@Test
	public void payReportSucceedsOrReportsServerAndNetworkErrors() throws Exception {
		new StubClient(app).pay(app, "p7", true, listener);
		assertEquals("success", next());
		assertEquals("point_id=p7&is_succ=1&client_time=", server.body.replaceAll("[0-9]+$", ""));

		new StubClient(app).pay(app, "", false, listener);
		assertEquals("1001 400 point_id is empty", next());

		server.drop = true;
		new StubClient(app).pay(app, "p7", true, listener);
		assertEquals("-102 0 network error.", next());
	}

	@Test
	public void payReportGoesThroughTheDefaultProxyOfAMobileNetwork() throws Exception {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "80");
		try {
			new StubClient(app).pay(app, "p7", true, listener);
			assertEquals("success", next());
			assertTrue(server.proxied);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void payWithoutTheMonitorAppIdInTheMetaDataReportsTheDefaultId() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
				new Bundle();
		ReflectionHelpers.setStaticField(CommonInfoProducer.class, "sInstance", null);
		try {
			new StubClient(app).pay(app, "p7", true, listener);
			assertEquals("success", next());
			assertTrue(server.query.contains("app_id=0000&"));
		} finally {
			ReflectionHelpers.setStaticField(CommonInfoProducer.class, "sInstance", null);
		}
	}

	@Test
	public void reportTaskSendsAppIdChannelAndBodyAndFailsWithoutResponse() throws Exception {
		MonitorReportTask task = new MonitorReportTask(app, "petxxlw", "ch42", "{\"petxxlw\":5}");
		task.setListener(reportListener);
		task.execute();
		assertEquals("sent {\"result\":\"succ\"}", next());
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : server.query.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("report", query.get("a"));
		assertEquals("petxxlw", query.get("app_id"));
		assertEquals("ch42", CommonInfoProducer.getInstance(app).decryptChannel(query.get("channel_id")));
		assertEquals("start_time={\"petxxlw\":5}", server.body);

		server.drop = true;
		task = new MonitorReportTask(app, "petxxlw", "ch42", "{}");
		task.setListener(reportListener);
		task.execute();
		assertEquals("failed null", next());
	}
}
