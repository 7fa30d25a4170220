/*
 * Holds a static catalogue of database tables. Each TableSpec pairs a display label and a table
 * name with ready-made SELECT and COUNT queries and an ordered column list that gives each column
 * a text or integer type code. findTableByName looks a spec up by its tableName. The queries do
 * not always read the table named by tableName: DesignIdMap reads DesignIdMapPub, Products reads
 * ProductsPub, and both Products and Models keep only rows with Published=1.
 */
package com.melribex.lego.guide.ui.proguard;

public class TableDefinitions {
	/**
	 * Type codes for ColumnSpec.columnType; only these two values appear in TABLES.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_INTEGER = 2;
	
	/**
	 * Holds one column's name together with its type code.
	 */
	public static class ColumnSpec {
		public String columnName;
		public int columnType;
		
		public ColumnSpec(final String columnName, int columnType) {
			this.columnName = columnName;
			this.columnType = columnType;
		}
	}
	
	public static class TableSpec {
		/**
		 * displayName is the label text, kept apart from tableName, which is the lookup key.
		 */
		public String displayName;
		public String tableName;
		/**
		 * selectQuery returns the rows. countQuery returns one row whose single column is aliased
		 * rowcount.
		 */
		public String selectQuery;
		public String countQuery;
		/**
		 * Names and type codes for the columns of the spec; the queries use SELECT *, so this list
		 * does not shape them.
		 */
		public ColumnSpec[] columns;
		
		public TableSpec(final String displayName, final String tableName, final String selectQuery, 
				final String countQuery, final ColumnSpec[] columns) {
			this.displayName = displayName;
			this.tableName = tableName;
			this.countQuery = countQuery;
			this.selectQuery = selectQuery;
			this.columns = columns;
		}
	}
	
	/**
	 * The nine tableName values in this array are all distinct. findTableByName returns the first
	 * match, so an added entry with a repeated name could never be found.
	 */
	public static final TableSpec[] TABLES = new TableSpec[] {
		new TableSpec("颗粒", "Parts", "SELECT * FROM Parts", "SELECT COUNT(*) AS rowcount FROM Parts", 
				new ColumnSpec[] {
					new ColumnSpec("PartId", TYPE_INTEGER),
					new ColumnSpec("DesignId", TYPE_INTEGER),
					new ColumnSpec("ColorId", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("颗粒设计编码", "DesignIdMap", "SELECT * FROM DesignIdMapPub", "SELECT COUNT(*) AS rowcount FROM DesignIdMapPub", 
				new ColumnSpec[] {
					new ColumnSpec("DesignId", TYPE_INTEGER),
					new ColumnSpec("MapId", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("颗粒编码", "PartIdMap", "SELECT * FROM PartIdMap", "SELECT COUNT(*) AS rowcount FROM PartIdMap", 
				new ColumnSpec[] {
					new ColumnSpec("PartId", TYPE_INTEGER),
					new ColumnSpec("MapId", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("颗粒颜色", "SimilarColors", "SELECT * FROM SimilarColors", "SELECT COUNT(*) AS rowcount FROM SimilarColors", 
				new ColumnSpec[] {
					new ColumnSpec("ColorId", TYPE_INTEGER),
					new ColumnSpec("SimColorId", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("产品", "Products", "SELECT * FROM ProductsPub WHERE Published=1", "SELECT COUNT(*) AS rowcount FROM ProductsPub WHERE Published=1", 
				new ColumnSpec[] {
					new ColumnSpec("SetNumber", TYPE_TEXT),
					new ColumnSpec("ProductId", TYPE_INTEGER),
					new ColumnSpec("Name_en_US", TYPE_TEXT),
					new ColumnSpec("Name_zh_CN", TYPE_TEXT),
					new ColumnSpec("Name_zh_TW", TYPE_TEXT),
					new ColumnSpec("Theme", TYPE_TEXT),
					new ColumnSpec("AgeRange", TYPE_TEXT),
					new ColumnSpec("Year", TYPE_INTEGER),
					new ColumnSpec("BrickQuantity", TYPE_INTEGER),
					new ColumnSpec("minifigs", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("模型", "Models", "SELECT * FROM Models WHERE Published=1", "SELECT COUNT(*) AS rowcount FROM Models WHERE Published=1", 
				new ColumnSpec[] {
					new ColumnSpec("ModelId", TYPE_INTEGER),
					new ColumnSpec("Name_en_US", TYPE_TEXT),
					new ColumnSpec("Name_zh_CN", TYPE_TEXT),
					new ColumnSpec("Name_zh_TW", TYPE_TEXT),
					new ColumnSpec("Author", TYPE_TEXT),
					new ColumnSpec("Vesion", TYPE_INTEGER),
					new ColumnSpec("Category", TYPE_TEXT),
					new ColumnSpec("Filename", TYPE_TEXT),
					new ColumnSpec("ReleaseDate", TYPE_TEXT),
					new ColumnSpec("BrickQuantity", TYPE_INTEGER),
					new ColumnSpec("FileSize", TYPE_INTEGER),
					new ColumnSpec("FileMD5", TYPE_TEXT),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("系列", "Themes", "SELECT * FROM Themes", "SELECT COUNT(*) AS rowcount FROM Themes", 
				new ColumnSpec[] {
					new ColumnSpec("Code", TYPE_TEXT),
					new ColumnSpec("Name_en_US", TYPE_TEXT),
					new ColumnSpec("Name_zh_CN", TYPE_TEXT),
					new ColumnSpec("Name_zh_TW", TYPE_TEXT),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("分类", "Category", "SELECT * FROM Category", "SELECT COUNT(*) AS rowcount FROM Category", 
				new ColumnSpec[] {
					new ColumnSpec("Code", TYPE_TEXT),
					new ColumnSpec("Name_en_US", TYPE_TEXT),
					new ColumnSpec("Name_zh_CN", TYPE_TEXT),
					new ColumnSpec("Name_zh_TW", TYPE_TEXT),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				}),
		new TableSpec("产品模型", "ProductModels", "SELECT * FROM ProductModels", "SELECT COUNT(*) AS rowcount FROM ProductModels", 
				new ColumnSpec[] {
					new ColumnSpec("SetNumber", TYPE_TEXT),
					new ColumnSpec("ModelId", TYPE_INTEGER),
					new ColumnSpec("TimeStamp", TYPE_INTEGER)
				})
	};
	
	/**
	 * Scans linearly and compares tableName with equals, so the match is exact and case-sensitive.
	 * Returns null when nothing matches, including for a null argument. For example, "ProductsPub"
	 * returns null because that spec's tableName is "Products".
	 */
	public static TableSpec findTableByName(String tableName) {
		TableSpec spec;
		
		spec = null;
		for (int i = 0; i < TABLES.length; i++) {
			if (TABLES[i].tableName.equals(tableName)) {
				spec = TABLES[i];
				break;
			}
		}
		
		return spec;
	}
}
