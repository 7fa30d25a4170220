package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stands in for the app's own HTTP server (which cannot be had): a small working replacement on the
 * JDK's com.sun.net.httpserver, rooted at /legoguide/server/, answering the requests the app's
 * handlers send, from the seed data (Seed) and the users, sessions, comments, likes and points it
 * keeps in memory. Every answer is a JSON object with result_code (1 = done), errors and unknown
 * paths included; static files are solid PNG placeholders (Media), a PDF and the packed .lmz files.
 *
 * Alone on a port (8080 when none is given), from the project root:
 *   mvn -q -B compile exec:java -Dexec.mainClass=server.LegoServer -Dexec.args=8080
 * In-process (tests): String base = LegoServer.start(0); ... LegoServer.stop();
 */
public class LegoServer implements HttpHandler {
	public static final String ROOT = "/legoguide/server/";
	static final int PAGE_SIZE = 2;
	static final int POINTS_REGISTER = 10;
	static final int POINTS_SIGN_IN = 5;

	private static HttpServer running;

	private final Seed seed;
	private final Map<Integer, JsonObject> users = new HashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<Integer, List<JsonObject>> history = new HashMap<>();
	private final Map<Integer, LocalDate> lastSignIn = new HashMap<>();
	private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
	private final Map<Integer, Set<String>> likers = new HashMap<>();
	private final Map<Integer, JsonObject> productRatings = new HashMap<>();
	private final Map<Integer, JsonObject> modelRatings = new HashMap<>();
	private long clock;
	private int lastId;

	LegoServer(Seed seed) {
		this.seed = seed;
		for (JsonObject user : seed.table("users"))
			users.put(user.get("user_id").getAsInt(), user);
		for (JsonObject product : seed.table("products")) {
			int id = product.get("product_id").getAsInt();
			comments.put(id, new ArrayList<>());
			for (JsonElement c : product.getAsJsonArray("comments")) {
				comments.get(id).add(c.getAsJsonObject());
				lastId = Math.max(lastId, c.getAsJsonObject().get("id").getAsInt());
			}
			likers.put(id, new HashSet<>());
			productRatings.put(id, rating(id, product.get("likes").getAsInt(), 0, 0, product.get("timestamp").getAsLong()));
			rate(id);
		}
		for (JsonObject model : seed.table("models"))
			modelRatings.put(model.get("model_id").getAsInt(), rating(model.get("model_id").getAsInt(),
					model.get("likes").getAsInt(), model.get("rating").getAsDouble(),
					model.get("rate_times").getAsInt(), model.get("timestamp").getAsLong()));
	}

	/** Starts a fresh server (seed state) on 127.0.0.1:port, 0 = a free port; returns its base URL, ending in ROOT. */
	public static synchronized String start(int port) throws IOException {
		stop();
		running = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		running.createContext("/", new LegoServer(Seed.load()));
		running.start();
		return "http://127.0.0.1:" + running.getAddress().getPort() + ROOT;
	}

	public static synchronized void stop() {
		if (running != null)
			running.stop(0);
		running = null;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Serving " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Object answer;
		try {
			String path = exchange.getRequestURI().getPath();
			String host = exchange.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + ROOT;
			Map<String, String> params = form(exchange);
			synchronized (this) {
				answer = !path.startsWith(ROOT) ? null : route(path.substring(ROOT.length()), params, base);
			}
			if (answer == null) {
				status = 404;
				answer = error(-21, "not found");
			}
		} catch (RuntimeException e) {
			status = 500;
			answer = error(-999, String.valueOf(e));
		}
		byte[] body;
		String type;
		if (answer instanceof Media.File) {
			body = ((Media.File) answer).bytes;
			type = ((Media.File) answer).type;
		} else {
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String text : new String[] { query, body })
			if (text != null && !text.isEmpty())
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
		return params;
	}

	/** The answer for a path below ROOT: a JSON object, a Media.File, or null when nothing is there. */
	private Object route(String path, Map<String, String> p, String base) {
		String[] s = path.split("/");
		switch (s[0]) {
		case "uploads":
		case "transform":
		case "images":
		case "pdfs":
			return file(s);
		case "query":
			if (s.length == 3 && s[1].equals("System"))
				return system(base);
			if (s.length == 4 && s[1].equals("PartInfo"))
				return partInfo(s[2], s[3]);
			return s.length == 4 || s.length == 5 ? sync(s[1], s[2], s[3], s.length == 5 ? s[4] : "en-US") : null;
		}
		switch (path) {
		case "product/query": return productQuery(p.get("set_number"));
		case "product/query_image": return productImages(p.get("set_number"), base);
		case "product/query_pdf": return productPdfs(p.get("product_id"), base);
		case "product/query_purchase": return productPurchases(p.get("product_id"));
		case "product/query_comment": return comments(p.get("product_id"), p.get("page"), base);
		case "product/comment": return comment(p);
		case "product/like": return like(p);
		case "product/query_dynamic": return dynamic(productRatings, p.get("timestamp"));
		case "model/query": return modelQuery(p.get("model_id"));
		case "model/query_dynamic": return dynamic(modelRatings, p.get("timestamp"));
		case "user/register": return register(p, base);
		case "user/login": return login(p, base);
		case "user/sign_in": return signIn(p);
		case "user/get_user_info": return userInfo(p, base);
		case "user/update_user_info": return updateUserInfo(p, base);
		case "user/query_history": return pointHistory(p);
		default: return null;
		}
	}

	// ---- table syncs ----

	static final String[] SET_KEYS = { "set_number", "product_id", "name_en_us", "name_zh_cn", "name_zh_tw", "theme",
			"year", "age_range", "pieces", "minifigs", "timestamp" };
	static final String[] MODEL_KEYS = { "model_id", "name_en_us", "name_zh_cn", "name_zh_tw", "author", "version",
			"category", "release_date", "filename", "pieces", "file_size", "file_md5", "timestamp" };

	/** query/<name>/... answers from these seed tables. */
	static final Map<String, String> SYNCS = Map.ofEntries(Map.entry("product_list", "products"),
			Map.entry("Products", "products"), Map.entry("model_list", "models"), Map.entry("Models", "models"),
			Map.entry("Parts", "parts"), Map.entry("DesignIdMaps", "design_id_maps"),
			Map.entry("PartIdMaps", "part_id_maps"), Map.entry("ColorMaps", "color_maps"),
			Map.entry("Themes", "themes"), Map.entry("Categories", "categories"),
			Map.entry("ProductModels", "product_models"));

	private Object sync(String name, String since, String page, String lang) {
		String table = SYNCS.get(name);
		if (table == null)
			return null;
		Function<JsonObject, JsonObject> view = row -> row.deepCopy();
		if (table.equals("products"))
			view = row -> Seed.pick(row, SET_KEYS);
		else if (table.equals("models"))
			view = row -> Seed.pick(row, MODEL_KEYS);
		else if (table.equals("parts"))
			view = row -> part(row, lang);
		try {
			return page(seed.table(table), table, Long.parseLong(since), Integer.parseInt(page), view);
		} catch (NumberFormatException e) {
			return error(-7, "bad timestamp or page");
		}
	}

	/** One page of the rows newer than since, oldest first, echoing since and page, with total and has_more. */
	private static JsonObject page(List<JsonObject> rows, String key, long since, int page,
			Function<JsonObject, JsonObject> view) {
		List<JsonObject> newer = new ArrayList<>();
		for (JsonObject row : rows)
			if (row.get("timestamp").getAsLong() > since)
				newer.add(row);
		newer.sort(Comparator.comparingLong(row -> row.get("timestamp").getAsLong()));
		JsonObject out = ok();
		out.addProperty("timestamp", since);
		out.addProperty("page", page);
		out.addProperty("total", newer.size());
		out.addProperty("has_more", (page + 1) * PAGE_SIZE < newer.size());
		JsonArray array = new JsonArray();
		for (int i = Math.max(page, 0) * PAGE_SIZE; i < Math.min(newer.size(), (page + 1) * PAGE_SIZE); i++)
			array.add(view.apply(newer.get(i)));
		out.add(key, array);
		return out;
	}

	private static JsonObject part(JsonObject row, String lang) {
		JsonObject out = Seed.pick(row, "part_id", "design_id", "color_id", "timestamp", "category");
		String key = "name_" + lang.toLowerCase(Locale.ROOT).replace('-', '_');
		out.add("name", row.has(key) ? row.get(key) : row.get("name_en_us"));
		return out;
	}

	private JsonObject system(String base) {
		JsonObject out = ok();
		out.addProperty("base_url", base);
		out.addProperty("download_base_url", base + "uploads/");
		out.addProperty("image_base_url", base);
		JsonObject timestamps = new JsonObject();
		String[][] keys = { { "part", "parts" }, { "design_id_map", "design_id_maps" }, { "part_id_map", "part_id_maps" },
				{ "color_map", "color_maps" }, { "theme", "themes" }, { "category", "categories" },
				{ "product_model", "product_models" } };
		for (String[] key : keys)
			timestamps.addProperty(key[0], seed.table(key[1]).stream()
					.mapToLong(row -> row.get("timestamp").getAsLong()).max().orElse(0));
		out.add("timestamps", timestamps);
		return out;
	}

	private JsonObject partInfo(String partId, String lang) {
		JsonObject row = seed.find("parts", "part_id", partId);
		if (row == null)
			return error(-21, "part not found");
		JsonObject out = part(row, lang);
		out.addProperty("result_code", 1);
		return out;
	}

	// ---- products and models ----

	private JsonObject productQuery(String setNumber) {
		JsonObject row = seed.find("products", "set_number", String.valueOf(setNumber));
		if (row == null)
			return error(-20, "product not found");
		JsonObject product = Seed.pick(row, SET_KEYS);
		product.add("parts", row.get("parts").deepCopy());
		JsonObject out = ok();
		out.add("product", product);
		return out;
	}

	private JsonObject modelQuery(String modelId) {
		JsonObject row = seed.find("models", "model_id", String.valueOf(modelId));
		if (row == null)
			return error(-10, "model not found");
		JsonObject model = Seed.pick(row, MODEL_KEYS);
		model.add("parts", row.get("parts").deepCopy());
		JsonObject out = ok();
		out.add("model", model);
		return out;
	}

	private JsonObject productImages(String setNumber, String base) {
		JsonObject row = seed.find("products", "set_number", String.valueOf(setNumber));
		if (row == null)
			return error(-20, "product not found");
		JsonArray images = new JsonArray();
		for (JsonElement e : row.getAsJsonArray("images")) {
			JsonObject image = e.getAsJsonObject().deepCopy();
			String url = base + "images/product/" + setNumber + "/" + image.get("id").getAsInt();
			image.addProperty("small_url", url + "_s.jpg");
			image.addProperty("large_url", url + "_l.jpg");
			images.add(image);
		}
		JsonObject out = ok();
		out.add("product_images", images);
		return out;
	}

	private JsonObject productPdfs(String productId, String base) {
		JsonObject row = seed.find("products", "product_id", String.valueOf(productId));
		if (row == null)
			return error(-20, "product not found");
		JsonArray pdfs = new JsonArray();
		for (JsonElement e : row.getAsJsonArray("pdfs")) {
			JsonObject pdf = e.getAsJsonObject().deepCopy();
			pdf.addProperty("size", Media.pdf(pdf.get("pages").getAsInt()).bytes.length);
			pdf.addProperty("url", base + "pdfs/" + pdf.get("filename").getAsString());
			pdfs.add(pdf);
		}
		JsonObject out = ok();
		out.add("product_pdfs", pdfs);
		return out;
	}

	private JsonObject productPurchases(String productId) {
		JsonObject row = seed.find("products", "product_id", String.valueOf(productId));
		if (row == null)
			return error(-20, "product not found");
		JsonObject out = ok();
		out.add("purchases", row.get("purchases").deepCopy());
		return out;
	}

	// ---- comments, likes, ratings ----

	private static JsonObject rating(int id, int like, double rating, int rateTimes, long timestamp) {
		JsonObject out = new JsonObject();
		out.addProperty("id", id);
		out.addProperty("like", like);
		out.addProperty("rating", rating);
		out.addProperty("rate_times", rateTimes);
		out.addProperty("timestamp", timestamp);
		return out;
	}

	/** Sets the product's rating to the mean of its comments' ratings and rate_times to their count. */
	private void rate(int productId) {
		List<JsonObject> list = comments.get(productId);
		JsonObject rating = productRatings.get(productId);
		rating.addProperty("rating", list.stream().mapToDouble(c -> c.get("rating").getAsDouble()).average().orElse(0));
		rating.addProperty("rate_times", list.size());
	}

	private JsonObject comments(String productId, String page, String base) {
		List<JsonObject> list = comments.get(toInt(productId));
		if (list == null)
			return error(-20, "product not found");
		int n = Math.max(toInt(page), 0);
		JsonObject rating = productRatings.get(toInt(productId));
		JsonObject out = ok();
		out.add("rating", rating.get("rating"));
		out.add("rate_times", rating.get("rate_times"));
		out.addProperty("page", n);
		out.addProperty("total", list.size());
		out.addProperty("has_more", (n + 1) * PAGE_SIZE < list.size());
		JsonArray array = new JsonArray();
		for (int i = list.size() - 1 - n * PAGE_SIZE; i >= 0 && i >= list.size() - (n + 1) * PAGE_SIZE; i--) {
			JsonObject review = list.get(i).deepCopy();
			JsonObject user = users.get(review.get("user_id").getAsInt());
			review.addProperty("nickname", user.get("nickname").getAsString());
			review.addProperty("email", user.get("email").getAsString());
			review.addProperty("avatar_link", avatar(user, base));
			array.add(review);
		}
		out.add("comments", array);
		return out;
	}

	private JsonObject comment(Map<String, String> p) {
		JsonObject user = sessionUser(p);
		if (user == null)
			return error(-4, "invalid session");
		int productId = toInt(p.get("product_id"));
		if (!comments.containsKey(productId))
			return error(-20, "product not found");
		JsonObject review = new JsonObject();
		review.addProperty("id", ++lastId);
		review.addProperty("user_id", user.get("user_id").getAsInt());
		review.addProperty("comment", String.valueOf(p.get("comment")));
		try {
			review.addProperty("rating", Double.parseDouble(p.get("rating")));
		} catch (RuntimeException e) {
			return error(-7, "bad rating");
		}
		review.addProperty("time", System.currentTimeMillis() / 1000);
		comments.get(productId).add(review);
		rate(productId);
		productRatings.get(productId).addProperty("timestamp", tick());
		return ok();
	}

	/** A like counts once per user (by session) and once per device: a repeat from either gives -11. */
	private JsonObject like(Map<String, String> p) {
		int productId = toInt(p.get("product_id"));
		Set<String> done = likers.get(productId);
		if (done == null)
			return error(-10, "product not found");
		JsonObject user = sessionUser(p);
		Set<String> keys = new HashSet<>();
		if (user != null)
			keys.add("user:" + user.get("user_id").getAsInt());
		if (p.get("device_id") != null && !p.get("device_id").isEmpty())
			keys.add("device:" + p.get("device_id"));
		JsonObject rating = productRatings.get(productId);
		JsonObject out;
		if (keys.stream().anyMatch(done::contains)) {
			out = error(-11, "already liked");
		} else {
			done.addAll(keys);
			rating.addProperty("like", rating.get("like").getAsInt() + 1);
			rating.addProperty("timestamp", tick());
			out = ok();
		}
		out.add("like", rating.get("like"));
		return out;
	}

	private JsonObject dynamic(Map<Integer, JsonObject> ratings, String since) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject rating : ratings.values())
			if (rating.get("timestamp").getAsLong() > toLong(since))
				rows.add(rating.deepCopy());
		rows.sort(Comparator.comparingLong(row -> row.get("timestamp").getAsLong()));
		JsonObject out = ok();
		out.add("data", Seed.array(rows));
		return out;
	}

	// ---- users ----

	/** The user of session_id, or null when the session is unknown or belongs to another user_id than the one sent. */
	private JsonObject sessionUser(Map<String, String> p) {
		Integer userId = sessions.get(String.valueOf(p.get("session_id")));
		if (userId == null || (p.get("user_id") != null && toInt(p.get("user_id")) != userId))
			return null;
		return users.get(userId);
	}

	private JsonObject findUser(String key, String value) {
		for (JsonObject user : users.values())
			if (user.get(key).getAsString().equalsIgnoreCase(value))
				return user;
		return null;
	}

	/** A nickname is 1 to 20 characters with no line breaks. */
	private static boolean validNickname(String nickname) {
		return !nickname.trim().isEmpty() && nickname.length() <= 20 && !nickname.contains("\n");
	}

	private JsonObject register(Map<String, String> p, String base) {
		String email = p.get("email");
		String password = p.get("password");
		if (email == null || email.trim().isEmpty() || password == null || password.isEmpty())
			return error(-7, "e-mail and password required");
		String nickname = p.containsKey("nickname") ? p.get("nickname") : email.split("@")[0];
		if (findUser("email", email) != null)
			return error(-1, "e-mail exists");
		if (!validNickname(nickname))
			return error(-7, "invalid nickname");
		if (findUser("nickname", nickname) != null)
			return error(-5, "nickname exists");
		JsonObject user = new JsonObject();
		int userId = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		user.addProperty("user_id", userId);
		user.addProperty("email", email);
		user.addProperty("password", password);
		user.addProperty("nickname", nickname);
		user.addProperty("mobile", p.getOrDefault("mobile", ""));
		user.addProperty("balance", 0);
		user.addProperty("register_time", System.currentTimeMillis() / 1000);
		users.put(userId, user);
		award(user, 1, POINTS_REGISTER, p.get("device_id"));
		return session(user, base);
	}

	private JsonObject login(Map<String, String> p, String base) {
		JsonObject user = findUser("email", String.valueOf(p.get("email")));
		if (user == null || !user.get("password").getAsString().equals(p.get("password")))
			return error(-6, "wrong e-mail or password");
		return session(user, base);
	}

	private JsonObject session(JsonObject user, String base) {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user.get("user_id").getAsInt());
		JsonObject out = userAnswer(user, base);
		out.add("user_id", user.get("user_id"));
		out.addProperty("session_id", sessionId);
		return out;
	}

	private JsonObject userAnswer(JsonObject user, String base) {
		JsonObject out = ok();
		JsonObject info = Seed.pick(user, "nickname", "email", "mobile", "register_time");
		info.addProperty("avatar_link", avatar(user, base));
		out.add("user", info);
		out.add("balance", user.get("balance"));
		return out;
	}

	private static String avatar(JsonObject user, String base) {
		return base + "images/avatar/" + user.get("user_id").getAsInt() + ".png";
	}

	/** Adds points to the user's balance and a row to the user's point history. */
	private void award(JsonObject user, int actionType, int amount, String mac) {
		int balance = user.get("balance").getAsInt() + amount;
		user.addProperty("balance", balance);
		JsonObject row = new JsonObject();
		row.addProperty("id", ++lastId);
		row.addProperty("action_type", actionType);
		row.addProperty("item_type", 0);
		row.addProperty("item_id", 0);
		row.addProperty("item_name", "");
		row.addProperty("amount", amount);
		row.addProperty("balance", balance);
		row.addProperty("mac", mac == null ? "" : mac);
		row.addProperty("timestamp", tick());
		history.computeIfAbsent(user.get("user_id").getAsInt(), k -> new ArrayList<>()).add(row);
	}

	/** Points once a day; a second sign-in on the same day gives amount 0. */
	private JsonObject signIn(Map<String, String> p) {
		JsonObject user = sessionUser(p);
		if (user == null)
			return error(-4, "invalid session");
		int userId = user.get("user_id").getAsInt();
		int amount = 0;
		if (!LocalDate.now().equals(lastSignIn.get(userId))) {
			lastSignIn.put(userId, LocalDate.now());
			amount = POINTS_SIGN_IN;
			award(user, 2, amount, p.get("device_id"));
		}
		JsonObject out = ok();
		out.addProperty("amount", amount);
		out.add("balance", user.get("balance"));
		return out;
	}

	private JsonObject userInfo(Map<String, String> p, String base) {
		JsonObject user = sessionUser(p);
		return user == null ? error(-4, "invalid session") : userAnswer(user, base);
	}

	private JsonObject updateUserInfo(Map<String, String> p, String base) {
		JsonObject user = sessionUser(p);
		if (user == null)
			return error(-4, "invalid session");
		String email = p.get("email");
		String nickname = p.get("nickname");
		JsonObject other = email == null ? null : findUser("email", email);
		if (other != null && other != user)
			return error(-1, "e-mail exists");
		if (nickname != null && !validNickname(nickname))
			return error(-7, "invalid nickname");
		other = nickname == null ? null : findUser("nickname", nickname);
		if (other != null && other != user)
			return error(-5, "nickname exists");
		for (String key : new String[] { "email", "nickname", "mobile" })
			if (p.get(key) != null)
				user.addProperty(key, p.get(key));
		return userAnswer(user, base);
	}

	private JsonObject pointHistory(Map<String, String> p) {
		JsonObject user = sessionUser(p);
		if (user == null)
			return error(-4, "invalid session");
		List<JsonObject> rows = history.getOrDefault(user.get("user_id").getAsInt(), List.of());
		return page(rows, "data", toLong(p.get("timestamp")), toInt(p.get("page")), JsonObject::deepCopy);
	}

	// ---- static files ----

	private Object file(String[] s) {
		String path = String.join("/", s);
		String last = s[s.length - 1];
		if (path.matches("uploads/product/l[^/]+\\.jpg"))
			return seed.find("products", "set_number", last.substring(1, last.length() - 4)) == null ? null
					: Media.png(Media.PRODUCT, 96, 72);
		if (path.matches("uploads/model/[^/]+\\.png"))
			return seed.find("models", "filename", last.substring(0, last.length() - 4)) == null ? null
					: Media.png(Media.MODEL, 96, 72);
		if (path.matches("uploads/model/[^/]+\\.lmz")) {
			byte[] lmz = seed.modelFiles.get(last.substring(0, last.length() - 4));
			return lmz == null ? null : new Media.File(lmz, "application/octet-stream");
		}
		if (path.matches("uploads/theme/th_[^/]+\\.png"))
			return seed.find("themes", "code", last.substring(3, last.length() - 4)) == null ? null
					: Media.png(Media.THEME, 48, 48);
		if (path.matches("transform/..\\d+..\\.jpg"))
			return seed.find("parts", "part_id", last.substring(2, last.length() - 6)) == null ? null
					: Media.png(Media.PART, 64, 64);
		if (path.matches("images/product/[^/]+/\\d+_[sl]\\.jpg")) {
			JsonObject row = seed.find("products", "set_number", s[2]);
			String id = last.substring(0, last.length() - 6);
			if (row == null || !row.get("images").getAsJsonArray().asList().stream()
					.anyMatch(image -> image.getAsJsonObject().get("id").getAsString().equals(id)))
				return null;
			return last.endsWith("_s.jpg") ? Media.png(Media.PHOTO, 96, 72) : Media.png(Media.PHOTO, 320, 240);
		}
		if (path.matches("images/avatar/\\d+\\.png"))
			return users.containsKey(toInt(last.substring(0, last.length() - 4))) ? Media.png(Media.AVATAR, 48, 48) : null;
		if (path.matches("pdfs/preview/\\d+/(thumbnail/)?\\d+\\.jpg")) {
			JsonObject pdf = pdf("id", s[2]);
			int n = toInt(last.substring(0, last.length() - 4));
			if (pdf == null || n < 1 || n > pdf.get("pages").getAsInt())
				return null;
			return s.length == 5 ? Media.png(Media.PDF_PAGE, 96, 136) : Media.png(Media.PDF_PAGE, 420, 594);
		}
		if (s.length == 2 && s[0].equals("pdfs")) {
			JsonObject pdf = pdf("filename", last);
			return pdf == null ? null : Media.pdf(pdf.get("pages").getAsInt());
		}
		return null;
	}

	private JsonObject pdf(String key, String value) {
		for (JsonObject product : seed.table("products"))
			for (JsonElement e : product.getAsJsonArray("pdfs"))
				if (e.getAsJsonObject().get(key).getAsString().equals(value))
					return e.getAsJsonObject();
		return null;
	}

	// ---- helpers ----

	/** A timestamp (seconds) after every one handed out before. */
	private long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
		return clock;
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(String.valueOf(text).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static long toLong(String text) {
		try {
			return Long.parseLong(String.valueOf(text).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject ok() {
		JsonObject out = new JsonObject();
		out.addProperty("result_code", 1);
		return out;
	}

	static JsonObject error(int code, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("result_code", code);
		out.addProperty("message", message);
		return out;
	}
}
