/*
 * Stand-in for the stub SDK's ad, statistics and pay-report server (stub-server.example,
 * report.example and stub.example, plain HTTP on port 80; stubs/hosts maps them to this machine).
 * It answers by the "a" parameter: activate and report with "succ", getapplist with the entries of
 * stubs/standin/applist.json from the requested cursor on, reportpayment with 200 when the body
 * names a point_id and 400 with an error_code and error_msg when it does not.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	/** The "a" parameter of every request received, in order. */
	public final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String action = query.get("a");
		synchronized (requests) {
			requests.add(action);
		}
		int status = 200;
		String reply;
		if ("activate".equals(action) || "report".equals(action)) {
			reply = "{\"result\":\"succ\"}";
		} else if ("getapplist".equals(action)) {
			reply = appList(Long.parseLong(query.get("cursor")));
		} else if ("reportpayment".equals(action) && !isEmpty(parse(body).get("point_id"))) {
			reply = "{\"result\":\"succ\"}";
		} else if ("reportpayment".equals(action)) {
			status = 400;
			reply = "{\"error_code\":1001,\"error_msg\":\"point_id is empty\"}";
		} else {
			status = 404;
			reply = "{\"error_code\":1000,\"error_msg\":\"unknown action\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String appList(long cursor) throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/applist.json")),
					StandardCharsets.UTF_8));
			JSONArray all = data.getJSONArray("list");
			JSONArray list = new JSONArray();
			for (int i = (int) Math.max(cursor - 1, 0); i < all.length(); i++) {
				list.put(all.get(i));
			}
			JSONObject root = new JSONObject();
			root.put("next_cursor", all.length() + 1);
			root.put("show_interval", data.getLong("show_interval"));
			root.put("list", list);
			return root.toString();
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
