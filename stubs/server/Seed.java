package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melribex.lego.guide.ui.proguard.CipherKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the data of the app's own server (which cannot be had): the plain seed files in
 * stubs/server/seed (one JSON file per table, rows in the shape the app's handlers read) and the
 * LDraw text of the models in seed/ldraw, packed into the app's .lmz format.
 */
final class Seed {
	static final String[] TABLES = { "themes", "categories", "parts", "design_id_maps", "part_id_maps",
			"color_maps", "products", "models", "product_models", "users" };

	final Map<String, List<JsonObject>> tables = new HashMap<>();
	final Map<String, byte[]> modelFiles = new HashMap<>();
	private final File dir;

	Seed(File dir) throws IOException {
		this.dir = dir;
		for (String table : TABLES) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(read(table + ".json")).getAsJsonArray())
				rows.add(e.getAsJsonObject());
			tables.put(table, rows);
		}
		for (JsonObject model : tables.get("models")) {
			String filename = model.get("filename").getAsString();
			byte[] lmz = packModel(filename);
			modelFiles.put(filename, lmz);
			model.addProperty("file_size", lmz.length);
			model.addProperty("file_md5", md5(lmz));
		}
	}

	/** The seed directory: the system property server.seed, else stubs/server/seed under the working directory. */
	static Seed load() throws IOException {
		return new Seed(new File(System.getProperty("server.seed", "stubs/server/seed")));
	}

	List<JsonObject> table(String name) {
		return tables.get(name);
	}

	/** The first row of the table whose key has this value (compared as text), or null. */
	JsonObject find(String table, String key, String value) {
		for (JsonObject row : tables.get(table))
			if (row.has(key) && row.get(key).getAsString().equals(value))
				return row;
		return null;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Packs ldraw/<filename>.mpd and every .dat it names, all the way down, as the app's model file:
	 * a ZIP, zero-padded to 16 bytes, encrypted with AES/CBC/NoPadding, CipherKeys' key as key and IV.
	 */
	byte[] packModel(String filename) throws IOException {
		Map<String, String> files = new LinkedHashMap<>();
		String main = read("ldraw/" + filename + ".mpd");
		files.put(filename + ".mpd", main);
		List<String> sections = new ArrayList<>();
		for (String line : main.split("\n"))
			if (line.trim().toLowerCase(Locale.ROOT).startsWith("0 file "))
				sections.add(line.trim().substring(7).trim().toLowerCase(Locale.ROOT));
		List<String> pending = new ArrayList<>(List.of(main));
		while (!pending.isEmpty()) {
			for (String line : pending.remove(0).split("\n")) {
				String[] f = line.trim().split(" +");
				if (f.length < 15 || !f[0].equals("1"))
					continue;
				String name = String.join(" ", Arrays.copyOfRange(f, 14, f.length)).toLowerCase(Locale.ROOT);
				if (!sections.contains(name) && !files.containsKey(name)) {
					files.put(name, read("ldraw/" + name));
					pending.add(files.get(name));
				}
			}
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Map.Entry<String, String> file : files.entrySet()) {
				ZipEntry entry = new ZipEntry(file.getKey());
				entry.setTime(0);
				out.putNextEntry(entry);
				out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		byte[] plain = Arrays.copyOf(zip.toByteArray(), (zip.size() + 15) / 16 * 16);
		return crypt("AES/CBC/NoPadding", plain);
	}

	/** Encrypts with the app's key (CipherKeys.getKey()) as key and IV. */
	static byte[] crypt(String transformation, byte[] plain) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CipherKeys.getKey(), "AES"),
					new IvParameterSpec(CipherKeys.getKey()));
			return cipher.doFinal(plain);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the row with only these keys. */
	static JsonObject pick(JsonObject row, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys)
			if (row.has(key))
				out.add(key, row.get(key).deepCopy());
		return out;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return out;
	}
}
