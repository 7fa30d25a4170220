package server;

import com.google.gson.JsonObject;
import com.melribex.lego.guide.ui.proguard.TableDefinitions;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the tool that made the app's bundled data file (not to be had): writes
 * src/main/assets/pubdata.pd from the server's seed in the format LegoDatabaseHelper.loadInitialData
 * reads: a ZIP with one entry per TableDefinitions table (entry name = tableName; a big-endian int row
 * count, then per row each column in the spec's order, type 2 as writeInt, type 1 as writeUTF),
 * encrypted with AES/CBC/PKCS5Padding, CipherKeys' key as key and IV.
 *
 * Run again after changing the seed, from the project root:
 *   mvn -q -B compile exec:java -Dexec.mainClass=server.PubDataWriter
 */
public class PubDataWriter {
	/** Seed table of each entry. */
	static final Map<String, String> SOURCES = Map.of("Parts", "parts", "DesignIdMap", "design_id_maps",
			"PartIdMap", "part_id_maps", "SimilarColors", "color_maps", "Products", "products", "Models", "models",
			"Themes", "themes", "Category", "categories", "ProductModels", "product_models");
	/** Seed keys whose name is not the column name in snake case. */
	static final Map<String, String> KEYS = Map.of("TimeStamp", "timestamp", "BrickQuantity", "pieces",
			"Vesion", "version", "FileMD5", "file_md5");

	public static void main(String[] args) throws IOException {
		String out = args.length > 0 ? args[0] : "src/main/assets/pubdata.pd";
		Seed seed = Seed.load();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream entries = new ZipOutputStream(zip)) {
			for (TableDefinitions.TableSpec table : TableDefinitions.TABLES) {
				List<JsonObject> rows = seed.table(SOURCES.get(table.tableName));
				ZipEntry entry = new ZipEntry(table.tableName);
				entry.setTime(0);
				entries.putNextEntry(entry);
				DataOutputStream data = new DataOutputStream(entries);
				data.writeInt(rows.size());
				for (JsonObject row : rows)
					for (TableDefinitions.ColumnSpec column : table.columns) {
						String key = KEYS.getOrDefault(column.columnName,
								column.columnName.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase());
						if (column.columnType == TableDefinitions.TYPE_INTEGER)
							data.writeInt((int) row.get(key).getAsLong());
						else
							data.writeUTF(row.get(key).getAsString());
					}
				data.flush();
				entries.closeEntry();
			}
		}
		Files.write(Paths.get(out), Seed.crypt("AES/CBC/PKCS5Padding", zip.toByteArray()));
		System.out.println("Wrote " + out);
	}
}
