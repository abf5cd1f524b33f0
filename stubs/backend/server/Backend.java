/*
 * Stand-in for the courier app's backend server, which can't be had: a small HTTP server on this
 * machine serving App/Employee/Login.aspx, MyAccept.aspx, EditAccept.aspx and CommitLocation.aspx.
 * Every answer is computed from the request and stubs/backend/data.json, in the JSON shape that the
 * app reads ("result", "message", "info"); finished accepts and positions are kept while it runs.
 * It listens on the port of the address that the app reads from the ejiefang.url setting.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {
	private static HttpServer server;
	private static Backend current;
	private final JSONArray employees;
	private final JSONArray accepts;

	private Backend(JSONObject data) throws JSONException {
		employees = data.getJSONArray("employees");
		accepts = data.getJSONArray("accepts");
	}

	/** Starts the stand-in afresh from its data file. */
	public static synchronized void start() throws Exception {
		stop();
		String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
		int port = new URL(System.getProperty("ejiefang.url")).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		current = new Backend(new JSONObject(data));
		server.createContext("/App/Employee/", current);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The position that the employee's last accepted upload left: "longitude,latitude,address", or null. */
	public static String position(String employeeId) {
		synchronized (current) {
			JSONObject e = current.employee(employeeId);
			return e == null || !e.has("address") ? null
					: e.optString("longitude") + "," + e.optString("latitude") + "," + e.optString("address");
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		int status = 200;
		try {
			JSONObject answer = answer(page, query, form);
			if (answer == null) {
				status = 404;
				answer = refuse("no such page: " + page);
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> fields(String raw) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	/** Login.aspx takes the password from the form body, every other field from the query. */
	private JSONObject answer(String page, Map<String, String> q, Map<String, String> form) throws JSONException {
		if ("Login.aspx".equals(page)) {
			for (int i = 0; i < employees.length(); i++) {
				JSONObject e = employees.getJSONObject(i);
				if (e.getString("spellName").equals(q.get("spellName"))
						&& e.getString("password").equals(form.get("password"))) {
					return success("登录成功", new JSONObject().put("id", e.getString("id")).put("name", e.getString("name")));
				}
			}
			return refuse("用户名或密码错误");
		}
		if ("MyAccept.aspx".equals(page)) {
			if (employee(q.get("employeeId")) == null) {
				return refuse("员工不存在");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < accepts.length(); i++) {
				JSONObject a = accepts.getJSONObject(i);
				if (a.getString("employeeId").equals(q.get("employeeId"))
						&& String.valueOf(a.getInt("type")).equals(q.get("type"))
						&& String.valueOf(a.getInt("isFinish")).equals(q.get("isFinish"))) {
					JSONObject row = new JSONObject(a.toString());
					row.put("categoryInfo", row.remove("categories").toString());
					list.put(row);
				}
			}
			return success("获取成功", list);
		}
		if ("EditAccept.aspx".equals(page)) {
			for (int i = 0; i < accepts.length(); i++) {
				JSONObject a = accepts.getJSONObject(i);
				if (a.getString("id").equals(q.get("acceptId"))) {
					a.put("isFinish", Integer.parseInt(q.get("isFinish")));
					return success(a.getInt("type") == 1 ? "已确认收货" : "已确认送货", null);
				}
			}
			return refuse("订单不存在");
		}
		if ("CommitLocation.aspx".equals(page)) {
			JSONObject e = employee(q.get("employeeId"));
			if (e == null) {
				return refuse("员工不存在");
			}
			e.put("longitude", q.get("longitude")).put("latitude", q.get("latitude")).put("address", q.get("address"));
			return success("位置已上传", null);
		}
		return null;
	}

	private JSONObject employee(String id) {
		for (int i = 0; i < employees.length(); i++) {
			if (employees.optJSONObject(i).optString("id").equals(id)) {
				return employees.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject success(String message, Object info) throws JSONException {
		return new JSONObject().put("result", "success").put("message", message).put("info", info);
	}

	private static JSONObject refuse(String message) throws JSONException {
		return new JSONObject().put("result", "fail").put("message", message);
	}
}
