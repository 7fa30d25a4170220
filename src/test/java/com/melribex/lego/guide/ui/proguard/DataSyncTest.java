package com.melribex.lego.guide.ui.proguard;

import static com.melribex.lego.guide.ui.proguard.FakeServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melribex.lego.entity.ColorSimilarity;
import com.melribex.lego.entity.DesignMap;
import com.melribex.lego.entity.IntPair;
import com.melribex.lego.entity.Part;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.entity.Theme;
import com.melribex.lego.entity.TransactionLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

	private static final String[] SYNCED_TABLES = { "Parts", "DesignIdMap", "PartIdMap", "SimilarColors", "Themes",
			"Category", "ProductModels", "ModelDynamicData", "ProductDynamicData" };

	private Application app;
	private FakeServer server;

	@Before
	public void setUp() throws Exception {
		server = new FakeServer();
		System.setProperty("server.url", server.baseUrl());
		DataTestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.clearProperty("server.url");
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
		server.table("Parts", "parts", "part", row("part_id", 1, "design_id", 3001, "color_id", 1, "timestamp", 5),
				row("part_id", 2, "design_id", 3001, "color_id", 5, "timestamp", 6),
				row("part_id", 3, "design_id", 3003, "color_id", 1, "timestamp", 7));
		server.table("DesignIdMaps", "design_id_maps", "design_id_map", row("design_id", 3001, "map_id", 3002, "timestamp", 5));
		server.table("PartIdMaps", "part_id_maps", "part_id_map", row("part_id", 1, "map_id", 11, "timestamp", 5));
		server.table("ColorMaps", "color_maps", "color_map", row("color_id", 1, "sim_color_id", 5, "timestamp", 5));
		server.table("Themes", "themes", "theme", row("code", "city", "name_en_us", "City", "timestamp", 5));
		server.table("Categories", "categories", "category", row("code", "car", "name_en_us", "Car", "timestamp", 5));
		server.table("ProductModels", "product_models", "product_model", row("set_number", "6001-1", "model_id", 1, "timestamp", 5));
		server.table("model_dynamic", "data", null, row("id", 1, "like", 3, "rating", 4.5, "rate_times", 2, "timestamp", 5));
		server.table("product_dynamic", "data", null, row("id", 7, "like", 1, "rating", 3.0, "rate_times", 1, "timestamp", 5));

		NetworkManager.requestSystemInfo(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return syncedRows() == 11;
			}
		});
		for (String table : SYNCED_TABLES) assertTrue(table, rows(table) > 0);
		assertEquals(3, rows("Parts"));
		assertEquals(2, server.count("query/Parts/"));

		NetworkManager.requestSystemInfo(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.count("model/query_dynamic") == 2 && server.count("product/query_dynamic") == 2;
			}
		});
		assertEquals(11, syncedRows());
		assertEquals(server.paths.toString(), 2, server.count("query/System"));
		assertEquals(server.paths.toString(), 8, server.count("query/") - server.count("query/System"));
	}

	@Test
	public void refreshPagesProductsAndModelsThroughToTheEnd() throws Exception {
		server.table("product_list", "products", null, product("6001-1", 1, 5), product("6002-1", 2, 6), product("6003-1", 3, 7));
		server.table("model_list", "models", null, model(1, "car", 5), model(2, "", 6), model(3, "house", 7));

		DataRefresher.getInstance().queryProducts(app);
		DataRefresher.getInstance().queryModels(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.count("query/") == 4 && !DataRefresher.isProductRefreshing() && !DataRefresher.isModelRefreshing();
			}
		});

		assertEquals(3, rows("Products"));
		assertEquals(2, rows("Models"));
		assertTrue(server.paths.containsAll(Arrays.asList("query/product_list/0/0/en-US", "query/product_list/0/1/en-US",
				"query/model_list/0/0/en-US", "query/model_list/0/1/en-US")));
		int productPages = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (DataRefresher.productUpdatedAction.equals(intent.getAction())) productPages++;
		}
		assertEquals(2, productPages);
	}

	@Test
	public void aPageWithoutTotalIsDropped() throws Exception {
		server.table("Themes", "themes", "theme", row("code", "city", "name_en_us", "City", "timestamp", 5));
		server.omitted.add("total");

		DataRefresher.getInstance().queryThemes(app);
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.count("query/Themes") == 1;
			}
		});

		assertEquals(0, rows("Themes"));
	}

	@Test
	public void anOlderServerTimestampFetchesNothing() throws Exception {
		Part part = new Part();
		part.fromJson(row("part_id", 1, "design_id", 3001, "color_id", 1, "timestamp", 10));
		PartDao.savePart(app, part);
		server.table("Parts", "parts", null, row("part_id", 2, "design_id", 3002, "color_id", 1, "timestamp", 5));
		server.table("Themes", "themes", null, row("code", "city", "name_en_us", "City", "timestamp", 20));

		DataRefresher.refreshOutdatedData(app, new JSONObject().put("part", 5).put("theme", 20));
		DataTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows("Themes") == 1;
			}
		});

		assertEquals(0, server.count("query/Parts"));
		assertEquals(1, rows("Parts"));
	}

	@Test
	public void savingTheSamePointHistoryTwiceKeepsOneRow() throws Exception {
		TransactionLog log = new TransactionLog();
		log.fromJson(row("id", 3, "action_type", 2, "item_type", 0, "item_id", 0, "item_name", "", "amount", 5,
				"balance", 5, "mac", "", "timestamp", 9));

		PointHistoryDao.saveHistory(app, log);
		PointHistoryDao.saveHistory(app, log);

		assertEquals(1, rows("PointHistory"));
	}

	@Test
	public void theServerUrlSettingHoldsInDebugMode() throws Exception {
		UrlGenerator.getInstance().setDebugMode(true);

		assertTrue(UrlGenerator.getSystemInfoUrl().startsWith(server.baseUrl()));
		assertTrue(UrlGenerator.getModelImageUrl("car").startsWith(server.baseUrl() + "uploads/"));
		assertTrue(UrlGenerator.getTransformUrl(1).startsWith(server.baseUrl()));
		assertFalse(UrlGenerator.getProductThumbnailUrl("6001-1").contains("example"));
	}

	@Test
	public void theScreensDaoReadsAnswerFromStoredRows() throws Exception {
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
		NameLoader.saveTheme(app, theme);
		SetInfo set = new SetInfo();
		set.fromJson(product("6001-1", 1, 5));
		ProductDao.updateProduct(app, set, true);
		ModelDao.saveModelParts(app, 9, new ArrayList<IntPair>(Arrays.asList(new IntPair(3, 1), new IntPair(1, 2), new IntPair(2, 1))), true);

		assertEquals(1, PartDao.getPartByDesignAndColor(app, 3002, 5).getPartId());
		assertEquals("City", NameCache.resolveName(app, "city"));
		assertEquals(1, NameLoader.getUsedThemes(app).size());
		List<IntPair> parts = ModelDao.getPartsByModelId(app, 9);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(parts.get(0).getFirst(), parts.get(1).getFirst(), parts.get(2).getFirst()));
	}

	private static JSONObject product(String setNumber, int id, long timestamp) throws Exception {
		return row("set_number", setNumber, "product_id", id, "name_en_us", "Set " + id, "theme", "city", "year", "2015",
				"age_range", "6-12", "pieces", 100, "minifigs", 2, "timestamp", timestamp);
	}

	private static JSONObject model(int id, String filename, long timestamp) throws Exception {
		return row("model_id", id, "name_en_us", "Model " + id, "author", "me", "version", 1, "category", "car",
				"release_date", "2015-01-01", "filename", filename, "pieces", 30, "timestamp", timestamp);
	}
}
