package com.melribex.lego.guide.ui.proguard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny in-test server on 127.0.0.1 for the sync: paged tables (query/Name/since/page, two rows a
 * page, rows with timestamp > since), query/System with each table's newest timestamp, and the
 * model/product dynamic data. It records every path it is asked for.
 */
final class FakeServer implements HttpHandler {
	static final String ROOT = "/legoguide/server/";
	static final int PAGE_SIZE = 2;

	private final HttpServer server;
	private final Map<String, String> arrayKeys = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> systemKeys = new HashMap<String, String>();
	final List<String> paths = new ArrayList<String>();
	/** Envelope keys left out of every table page. */
	final List<String> omitted = new ArrayList<String>();

	FakeServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(ROOT, this);
		server.start();
	}

	String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	void stop() {
		server.stop(0);
	}

	/** A paged table served under query/name; systemKey names its timestamp in query/System. */
	void table(String name, String arrayKey, String systemKey, JSONObject... rows) {
		arrayKeys.put(name, arrayKey);
		tables.put(name, new ArrayList<JSONObject>(java.util.Arrays.asList(rows)));
		if (systemKey != null) systemKeys.put(systemKey, name);
	}

	static JSONObject row(Object... keysAndValues) throws Exception {
		JSONObject row = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return row;
	}

	synchronized int count(String prefix) {
		int n = 0;
		for (String path : paths) if (path.startsWith(prefix)) n++;
		return n;
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(ROOT.length());
			synchronized (this) {
				paths.add(path);
			}
			JSONObject answer = answer(path, form(exchange.getRequestBody()));
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private JSONObject answer(String path, Map<String, String> form) throws Exception {
		String[] parts = path.split("/");
		JSONObject answer = new JSONObject().put("result_code", 1);
		if (path.startsWith("query/System")) {
			JSONObject timestamps = new JSONObject();
			for (Map.Entry<String, String> e : systemKeys.entrySet()) timestamps.put(e.getKey(), newest(e.getValue()));
			return answer.put("base_url", baseUrl()).put("download_base_url", baseUrl() + "uploads/")
					.put("image_base_url", baseUrl()).put("timestamps", timestamps);
		}
		if (parts.length == 2 && parts[1].equals("query_dynamic")) {
			return answer.put("data", new JSONArray(newer(parts[0] + "_dynamic", Long.parseLong(form.get("timestamp")))));
		}
		if (parts[0].equals("query") && tables.containsKey(parts[1])) {
			long since = Long.parseLong(parts[2]);
			int page = Integer.parseInt(parts[3]);
			List<JSONObject> rows = newer(parts[1], since);
			int from = Math.min(page * PAGE_SIZE, rows.size());
			int to = Math.min(from + PAGE_SIZE, rows.size());
			answer.put("timestamp", since).put("page", page).put("total", rows.size())
					.put("has_more", to < rows.size()).put(arrayKeys.get(parts[1]), new JSONArray(rows.subList(from, to)));
			for (String key : omitted) answer.remove(key);
			return answer;
		}
		return new JSONObject().put("result_code", -21).put("message", "not found");
	}

	private List<JSONObject> newer(String table, long since) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (tables.containsKey(table)) for (JSONObject row : tables.get(table)) if (row.optLong("timestamp") > since) rows.add(row);
		return rows;
	}

	private long newest(String table) {
		long newest = 0;
		for (JSONObject row : tables.get(table)) newest = Math.max(newest, row.optLong("timestamp"));
		return newest;
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}
}
