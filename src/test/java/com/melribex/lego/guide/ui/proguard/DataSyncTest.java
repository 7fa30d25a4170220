/*
 * Tests the data layer's sync against LegoServer: the system-info request that fills every table,
 * paged product and model refreshes, and timestamp-based skipping. It also covers the
 * login-dependent point history, URL building, DAO reads and entity JSON round trips. Every test
 * starts the server before resetting the singletons, so instances created afterwards see the new
 * server URL. tearDown stops the server and resets again, so no database helper or refresher
 * carries over to the next test. Counts come from DatabaseQueries.countRows on the helper's
 * readable database, and waitUntil polls them while the main looper delivers answers.
 */
package com.melribex.lego.guide.ui.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melribex.lego.entity.BrickSet;
import com.melribex.lego.entity.ColorSimilarity;
import com.melribex.lego.entity.DesignMap;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.Model;
import com.melribex.lego.entity.Part;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.entity.Theme;
import com.melribex.lego.entity.TransactionLog;
import com.melribex.lego.entity.UserInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;


@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

	/**
	 * These are the tables a system-info sync fills; syncedRows sums their counts so a repeat sync
	 * can be shown to add nothing.
	 */
	private static final String[] SYNCED_TABLES = { "Parts", "DesignIdMap", "PartIdMap", "SimilarColors", "Themes",
			"Category", "ProductModels", "ModelDynamicData", "ProductDynamicData" };

	private Application app;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		serverUrl = DataTestSupport.startServer();
		DataTestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		DataTestSupport.stopServer();
		DataTestSupport.resetSingletons();
	}

	private int rows(String table) {
		return DatabaseQueries.countRows(LegoDatabaseHelper.getInstance(app).getReadableDatabase(), table);
	}

	private int syncedRows() {
		int n = 0;
		for (String table : SYNCED_TABLES) n += rows(table);
		return n;
	}

	@Test
	public void homeStartSyncsEveryTableAndASecondSyncAddsNone() throws Exception {
		// The wait ends on the counts the server's data gives for three of the tables: 9 parts,
		// and 3 rows in each dynamic-data table.
		NetworkManager.requestSystemInfo(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("Parts") == 9 && rows("ModelDynamicData") == 3 && rows("ProductDynamicData") == 3;
			}
		});
		// Every synced table must have gained rows, not only the three waited on.
		for (String table : SYNCED_TABLES) assertTrue(table, rows(table) > 0);
		final int synced = syncedRows();

		// The expected outcome is no change, so there is nothing to wait for; three settles idle
		// the looper for about 0.9 s (3 × 15 rounds × 20 ms) before the totals are compared.
		NetworkManager.requestSystemInfo(app);
		for (int i = 0; i < 3; i++) DataTestSupport.settle();

		assertEquals(synced, syncedRows());
	}

	@Test
	public void refreshPagesProductsAndModelsThroughToTheEnd() throws Exception {
		// Both refreshes run at once, and the wait also needs both refreshing flags cleared, so a
		// page still in flight cannot slip past a count that already matches.
		DataRefresher.getInstance().queryProducts(app);
		DataRefresher.getInstance().queryModels(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("Products") == 3 && rows("Models") == 3
						&& !DataRefresher.isProductRefreshing() && !DataRefresher.isModelRefreshing();
			}
		});

		// Robolectric keeps every broadcast sent, so counting productUpdatedAction intents gives
		// the pages received: the 3 products arrive in 2 pages.
		int productPages = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (DataRefresher.productUpdatedAction.equals(intent.getAction())) productPages++;
		}
		assertEquals(2, productPages);
	}

	@Test
	public void aPageWithoutTotalIsDropped() throws Exception {
		// A one-off server on a system-chosen port answers every request with a themes page that
		// has has_more false but no total field; asked counts the requests it has answered.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final AtomicInteger asked = new AtomicInteger();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = ("{\"result_code\":1,\"timestamp\":0,\"page\":0,\"has_more\":false,"
						+ "\"themes\":[{\"code\":\"city\",\"name_en_us\":\"City\",\"timestamp\":5}]}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
				// The counter rises only after the exchange is closed, so when the wait sees 1,
				// the full body has been sent.
				asked.incrementAndGet();
			}
		});
		server.start();
		try {
			// Only this test's UrlGenerator points here; resetSingletons in tearDown drops that
			// instance along with the setting.
			UrlGenerator.getInstance().setServerBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			DataRefresher.getInstance().queryThemes(app);
			DataTestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return asked.get() == 1;
				}
			});
		} finally {
			// Stopping in finally releases the port even when the wait times out.
			server.stop(0);
		}

		// The page was fetched, but without a total nothing from it was stored.
		assertEquals(0, rows("Themes"));
	}

	@Test
	public void anOlderServerTimestampFetchesNothing() throws Exception {
		// The stored part has timestamp 10, newer than the server's part timestamp 5, so parts are
		// skipped. The theme timestamp 20 triggers a theme fetch, and 3 themes signal that the
		// refresh ran while Parts stays at one row.
		Part part = new Part();
		part.fromJson(row("part_id", 1, "design_id", 3001, "color_id", 1, "timestamp", 10));
		PartDao.savePart(app, part);

		DataRefresher.refreshOutdatedData(app, new JSONObject().put("part", 5).put("theme", 20));
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("Themes") == 3;
			}
		});

		assertEquals(1, rows("Parts"));
	}

	@Test
	public void aLoggedInSyncLandsThePointHistory() throws Exception {
		// The login session is also sent to sign_in before it is saved as the current user; the
		// sync that follows is expected to store one PointHistory row.
		JSONObject login = post("user/login", "email=demo%40example.com&password=demo");
		String session = login.getString("session_id");
		post("user/sign_in", "session_id=" + session);
		UserInfo user = new UserInfo();
		user.setUserId(login.getInt("user_id"));
		user.setSessionId(session);
		UserInfo.save(app, user);

		DataRefresher.getInstance().queryUserPointHistory(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("PointHistory") == 1;
			}
		});
	}

	@Test
	public void savingTheSamePointHistoryTwiceKeepsOneRow() throws Exception {
		TransactionLog log = new TransactionLog();
		log.fromJson(row("id", 3, "action_type", 2, "item_type", 0, "item_id", 0, "item_name", "", "amount", 5,
				"balance", 5, "mac", "", "timestamp", 9));

		// The test requires a second save of the same log, id 3, to leave a single row.
		PointHistoryDao.saveHistory(app, log);
		PointHistoryDao.saveHistory(app, log);

		assertEquals(1, rows("PointHistory"));
	}

	@Test
	public void theServerUrlSettingHoldsInDebugMode() throws Exception {
		// Even in debug mode every generated URL must start at serverUrl: model images come from
		// its uploads/ path, and thumbnails must not contain example.
		UrlGenerator.getInstance().setDebugMode(true);

		assertTrue(UrlGenerator.getSystemInfoUrl().startsWith(serverUrl));
		assertTrue(UrlGenerator.getModelImageUrl("car").startsWith(serverUrl + "uploads/"));
		assertTrue(UrlGenerator.getTransformUrl(1).startsWith(serverUrl));
		assertFalse(UrlGenerator.getProductThumbnailUrl("6001-1").contains("example"));
	}

	@Test
	public void theScreensDaoReadsAnswerFromStoredRows() throws Exception {
		// Part 1 is stored with design 3001 and colour 1. Design 3001 maps to 3001 and 3002, and
		// colour 1 is similar to colour 5, so looking up design 3002 in colour 5 must lead back to
		// part 1.
		Part part = new Part();
		part.fromJson(row("part_id", 1, "design_id", 3001, "color_id", 1, "timestamp", 5));
		PartDao.savePart(app, part);
		for (int mapId = 3001; mapId <= 3002; mapId++) {
			DesignMap designMap = new DesignMap();
			designMap.fromJson(row("design_id", 3001, "map_id", mapId, "timestamp", 5));
			DesignIdMapDao.saveDesignIdMap(app, designMap);
		}
		ColorSimilarity color = new ColorSimilarity();
		color.fromJson(row("color_id", 1, "sim_color_id", 5, "timestamp", 5));
		SimilarColorDao.upsert(app, color);
		Theme theme = new Theme();
		theme.fromJson(row("code", "city", "name_en_us", "City", "timestamp", 5));
		ThemeDao.saveTheme(app, theme);
		SetInfo set = new SetInfo();
		set.fromJson(product("6001-1", 1, 5));
		ProductDao.updateProduct(app, set, true);
		// Model 9's pairs are stored as 3, 1, 2 by first value; getPartsByModelId must return them
		// ordered 1, 2, 3.
		ModelDao.saveModelParts(app, 9, new ArrayList<IntPair>(Arrays.asList(new IntPair(3, 1), new IntPair(1, 2), new IntPair(2, 1))), true);

		assertEquals(1, PartDao.getPartByDesignAndColor(app, 3002, 5).getPartId());
		// The theme code city resolves to its English name through NameCache, and one theme counts
		// as used once the city product is stored.
		assertEquals("City", NameCache.resolveName(app, "city"));
		assertEquals(1, ThemeDao.getUsedThemes(app).size());
		List<IntPair> parts = ModelDao.getPartsByModelId(app, 9);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(parts.get(0).getFirst(), parts.get(1).getFirst(), parts.get(2).getFirst()));
	}

	@Test
	public void entitiesKeepWhatTheyAreGiven() throws Exception {
		// The Chinese name given to the constructor must come back under name_zh_cn.
		Model model = new Model("Truck", "LG Team", 1, "city", "卡车", "truck", "2017-01-01");
		assertEquals("卡车", model.toJson().getString("name_zh_cn"));

		// Two Parts built from the same arguments collapse to one entry in a HashSet, so equals
		// and hashCode agree on them.
		assertEquals(1, new HashSet<Part>(Arrays.asList(new Part(7, 3001, 1), new Part(7, 3001, 1))).size());

		SetInfo set = new SetInfo();
		set.fromJson(product("6001-1", 1, 5));
		SetInfo copy = new SetInfo();
		// A toJson then fromJson round trip keeps product's minifigs of 2 and timestamp of 5.
		copy.fromJson(set.toJson());
		assertEquals(2, copy.getMinifigs());
		assertEquals(5, copy.getTimestamp());
	}

	@Test
	public void aFailedProductWriteLeavesTheStoredSetAlone() throws Exception {
		BrickSet set = new BrickSet();
		set.fromJson(product("6001-1", 1, 5).put("parts", new JSONArray().put(row("part_id", 1, "quantity", 2))));
		// The first insert stores set 6001-1 with part 1 at quantity 2. Inserting the same set
		// number again returns -1 and leaves the quantity at 2.
		assertTrue(ProductDao.insertProductWithParts(app, set) != -1);

		BrickSet again = new BrickSet();
		again.fromJson(product("6001-1", 1, 6).put("parts", new JSONArray().put(row("part_id", 2, "quantity", 9))));
		assertEquals(-1, ProductDao.insertProductWithParts(app, again));
		assertEquals(2, ProductDao.findProductWithPartsBySetNumber(app, "6001-1").getParts().get(0).getSecond());

		// The null part makes the update fail partway through. It returns 0, and both the name and
		// the first part keep their stored values, so the product row and its parts change
		// together or not at all.
		again.setName("Renamed");
		again.getParts().add(null);
		assertEquals(0, ProductDao.updateProductWithParts(app, again));
		BrickSet stored = ProductDao.findProductWithPartsBySetNumber(app, "6001-1");
		assertEquals("Set 1", stored.getName());
		assertEquals(1, stored.getParts().get(0).getFirst());
	}

	/**
	 * Posts a form to the server and parses the whole response as one JSON object; with the \A
	 * delimiter, Scanner returns the entire stream as a single token.
	 */
	private JSONObject post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * Pairs alternate as key then value; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static JSONObject row(Object... keysAndValues) throws Exception {
		JSONObject row = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return row;
	}

	/**
	 * The name is Set followed by the id, so id 1 gives Set 1, which the failed-write test checks;
	 * all other fields are fixed.
	 */
	private static JSONObject product(String setNumber, int id, long timestamp) throws Exception {
		return row("set_number", setNumber, "product_id", id, "name_en_us", "Set " + id, "theme", "city", "year", "2015",
				"age_range", "6-12", "pieces", 100, "minifigs", 2, "timestamp", timestamp);
	}
}
