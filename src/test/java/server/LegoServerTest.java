package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melribex.lego.guide.ui.proguard.CipherKeys;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server replacement over HTTP, one test per group of endpoints a job rests on, plus the error codes the app checks. */
public class LegoServerTest {
	private String base;
	private int status;

	@Before
	public void start() throws IOException {
		base = LegoServer.start(0);
	}

	@After
	public void stop() {
		LegoServer.stop();
	}

	@Test
	public void tableSyncPagesRowsNewerThanSinceAndSystemInfoPointsHere() throws IOException {
		JsonObject system = get("query/System/en-US");
		assertEquals(base, system.get("base_url").getAsString());
		long themes = system.getAsJsonObject("timestamps").get("theme").getAsLong();

		JsonObject first = get("query/product_list/0/0/en-US");
		assertEquals(3, first.get("total").getAsInt());
		assertTrue(first.get("has_more").getAsBoolean());
		JsonObject second = get("query/product_list/0/1/en-US");
		assertEquals(1, second.getAsJsonArray("products").size());
		assertFalse(second.get("has_more").getAsBoolean());
		assertEquals(0, get("query/Themes/" + themes + "/0").get("total").getAsInt());
		assertEquals(1, get("query/Themes/" + (themes - 1) + "/0").getAsJsonArray("themes").size());
	}

	@Test
	public void setDetailAnswersAndItsFiles() throws IOException {
		assertEquals(5, post("product/query", "set_number", "10001").getAsJsonObject("product")
				.getAsJsonArray("parts").size());
		String photo = post("product/query_image", "set_number", "10001").getAsJsonArray("product_images")
				.get(0).getAsJsonObject().get("small_url").getAsString();
		assertEquals((byte) 0x89, bytes(photo)[0]);
		JsonObject pdf = post("product/query_pdf", "product_id", "101").getAsJsonArray("product_pdfs").get(0)
				.getAsJsonObject();
		String pages = base + "pdfs/preview/" + pdf.get("id") + "/";
		bytes(pages + pdf.get("pages") + ".jpg");
		assertEquals(200, status);
		bytes(pages + (pdf.get("pages").getAsInt() + 1) + ".jpg");
		assertEquals(404, status);
		assertEquals(19.99, post("product/query_purchase", "product_id", "101").getAsJsonArray("purchases").get(0)
				.getAsJsonObject().get("price").getAsDouble(), 0);
		assertEquals("Brick 2 x 4", get("query/PartInfo/300104/en-US").get("name").getAsString());
	}

	@Test
	public void commentNeedsSessionAndChangesRatingAndLikeCountsOnce() throws IOException {
		assertEquals(-4, post("product/comment", "product_id", "103", "rating", "4", "session_id", "none")
				.get("result_code").getAsInt());
		String session = post("user/register", "email", "c@example.com", "password", "pw", "nickname", "C")
				.get("session_id").getAsString();
		long since = post("product/query_dynamic", "timestamp", "0").getAsJsonArray("data").asList().stream()
				.mapToLong(row -> row.getAsJsonObject().get("timestamp").getAsLong()).max().getAsLong();

		assertEquals(1, post("product/comment", "product_id", "103", "rating", "4", "comment", "Fine",
				"session_id", session).get("result_code").getAsInt());
		JsonObject comments = post("product/query_comment", "product_id", "103", "page", "0");
		assertEquals(1, comments.get("rate_times").getAsInt());
		assertEquals("C", comments.getAsJsonArray("comments").get(0).getAsJsonObject().get("nickname").getAsString());
		assertEquals(4.0, post("product/query_dynamic", "timestamp", "" + since).getAsJsonArray("data").get(0)
				.getAsJsonObject().get("rating").getAsDouble(), 0);

		assertEquals(1, post("product/like", "product_id", "103", "session_id", session).get("like").getAsInt());
		JsonObject repeat = post("product/like", "product_id", "103", "session_id", session);
		assertEquals(-11, repeat.get("result_code").getAsInt());
		assertEquals(1, repeat.get("like").getAsInt());
	}

	@Test
	public void usersSignInOnceADayAndProfileErrors() throws IOException {
		assertEquals(-1, post("user/register", "email", "demo@example.com", "password", "pw", "nickname", "X")
				.get("result_code").getAsInt());
		assertEquals(-6, post("user/login", "email", "demo@example.com", "password", "no").get("result_code").getAsInt());
		JsonObject login = post("user/login", "email", "demo@example.com", "password", "demo");
		String session = login.get("session_id").getAsString();
		String user = login.get("user_id").getAsString();

		assertEquals(5, post("user/sign_in", "session_id", session, "user_id", user).get("amount").getAsInt());
		JsonObject again = post("user/sign_in", "session_id", session, "user_id", user);
		assertEquals(0, again.get("amount").getAsInt());
		assertEquals(5, again.get("balance").getAsInt());
		assertEquals(1, post("user/query_history", "session_id", session, "user_id", user, "page", "0",
				"timestamp", "0").get("total").getAsInt());

		post("user/register", "email", "b@example.com", "password", "pw", "nickname", "Bee");
		assertEquals(-5, post("user/update_user_info", "session_id", session, "user_id", user, "nickname", "Bee")
				.get("result_code").getAsInt());
		assertEquals(-7, post("user/update_user_info", "session_id", session, "user_id", user, "nickname", " ")
				.get("result_code").getAsInt());
		assertEquals(-4, post("user/get_user_info", "session_id", session, "user_id", "2").get("result_code").getAsInt());
	}

	@Test
	public void modelFileIsEncryptedZipOfTheModelAndEveryPartItNames() throws Exception {
		JsonObject model = post("model/query", "model_id", "203").getAsJsonObject("model");
		byte[] lmz = bytes(base + "uploads/model/" + model.get("filename").getAsString() + ".lmz");
		assertEquals(model.get("file_size").getAsInt(), lmz.length);

		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CipherKeys.getKey(), "AES"),
				new IvParameterSpec(CipherKeys.getKey()));
		Map<String, String> entries = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new CipherInputStream(new ByteArrayInputStream(lmz), cipher))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertTrue(entries.get("duck.mpd").contains("0 FILE duck_head.ldr"));
		assertTrue(entries.get("duck.mpd").contains("0 STEP"));
		assertArrayEquals(new String[] { "3001.dat", "3003.dat", "3004.dat", "box.dat", "duck.mpd" },
				entries.keySet().stream().sorted().toArray());
	}

	@Test
	public void unknownPathAnswersAJsonObject() throws IOException {
		assertEquals(-21, post("product/nothing").get("result_code").getAsInt());
		assertEquals(404, status);
	}

	private JsonObject get(String path) throws IOException {
		return JsonParser.parseString(new String(bytes(base + path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private JsonObject post(String path, String... pairs) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private byte[] bytes(String url) throws IOException {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private byte[] read(HttpURLConnection c) throws IOException {
		status = c.getResponseCode();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in.readAllBytes();
		}
	}
}
