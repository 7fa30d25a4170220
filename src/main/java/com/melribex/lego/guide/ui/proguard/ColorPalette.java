/*
 * Builds a fixed table that maps integer color ids to LDrawColor objects and answers lookups from
 * it. One shared instance is created lazily by getInstance(), and its private constructor fills
 * the table through addColor(). getColor() also goes through getInstance(), so the first lookup of
 * any kind triggers the full build, and later lookups only read the SparseArray. No method here
 * changes the table after construction, so callers see the same entries for as long as the
 * instance lives.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.SparseArray;

import com.melribex.lego.entity.LDrawColor;

/**
 * Fixed lookup table of LDrawColor entries, built once in the constructor and looked up by the value
 * each LDrawColor returns from getId(). Entries are never added or removed after construction.
 */
public class ColorPalette
{
	/**
	 * Holds the shared palette. It stays null until the first getInstance() call, so nothing is
	 * built when the class is loaded.
	 */
	private static ColorPalette instance = null;
	/**
	 * Int keys map to entries without boxing. Each getId() value must be unique, because a second
	 * LDrawColor with the same id would silently replace the first.
	 */
	SparseArray<LDrawColor> colors = new SparseArray<LDrawColor>();
	
	/**
	 * Returns the shared palette and constructs it on first use. Construction runs the whole
	 * addColor sequence, so the first caller pays that cost and later calls return the stored
	 * object.
	 */
	public static ColorPalette getInstance()
	{
		// instance is assigned only here. Once it is set, the check fails and the constructor is
		// skipped.
		if ( instance == null ) instance = new  ColorPalette();
		return instance;
	}
	
	/**
	 * Entries are grouped by finish. In the first group the ids rise strictly, so append adds each
	 * one at the end. Later groups are out of order and are inserted in place instead, which gives
	 * the same lookup result.
	 */
	private ColorPalette()
	{
		// This first call runs on an empty SparseArray, so append stores the entry at index zero
		// with no search.
		addColor(new LDrawColor( 0, 26, "Black", "Black", "#202020", "#595959", 255));
		addColor(new LDrawColor( 1, 23, "Blue", "Bright Blue", "#0055BF", "#333333", 255));
		addColor(new LDrawColor( 2, 28, "Green", "Dark Green", "#257A3E", "#333333", 255));
		addColor(new LDrawColor( 3, 107, "Dark_Turquoise", "Bright Bluish Green", "#00838F", "#333333", 255));
		addColor(new LDrawColor( 4, 21, "Red", "Bright Red", "#C91A09", "#333333", 255));
		addColor(new LDrawColor( 5, 221, "Dark_Pink", "Bright Purple", "#C870A0", "#333333", 255));
		addColor(new LDrawColor( 6, 217, "Brown", "Brown", "#583927", "#1E1E1E", 255));
		addColor(new LDrawColor( 7, 2, "Light_Gray", "Grey", "#9BA19D", "#333333", 255));
		addColor(new LDrawColor( 8, 27, "Dark_Gray", "Dark Grey", "#6D6E5C", "#333333", 255));
		addColor(new LDrawColor( 9, 45, "Light_Blue", "Light Blue", "#B4D2E3", "#333333", 255));
		addColor(new LDrawColor( 10, 37, "Bright_Green", "Bright Green", "#4B9F4A", "#333333", 255));
		addColor(new LDrawColor( 11, 116, "Light_Turquoise", "Medium Bluish Green", "#55A5AF", "#333333", 255));
		addColor(new LDrawColor( 12, 4, "Salmon", "Brick Red", "#F2705E", "#333333", 255));
		addColor(new LDrawColor( 13, 9, "Pink", "Light Reddish Violet", "#FC97AC", "#333333", 255));
		addColor(new LDrawColor( 14, 24, "Yellow", "Bright Yellow", "#F2CD37", "#333333", 255));
		addColor(new LDrawColor( 15, 1, "White", "White", "#FFFFFF", "#333333", 255));
		// The run jumps from 15 to 17, and no group in the table adds 16, so getColor(16) returns
		// null rather than a nearby color.
		addColor(new LDrawColor( 17, 6, "Light_Green", "Light Green", "#C2DAB8", "#333333", 255));
		addColor(new LDrawColor( 18, 3, "Light_Yellow", "Light Yellow", "#FBE696", "#333333", 255));
		addColor(new LDrawColor( 19, 5, "Tan", "Brick Yellow", "#E4CD9E", "#333333", 255));
		addColor(new LDrawColor( 20, 39, "Light_Violet", "Light Bluish Violet", "#C9CAE2", "#333333", 255));
		addColor(new LDrawColor( 22, 104, "Purple", "Bright Violet", "#81007B", "#333333", 255));
		addColor(new LDrawColor( 23, 196, "Dark_Blue_Violet", "Dark Royal Blue", "#2032B0", "#1E1E1E", 255));
		addColor(new LDrawColor( 25, 106, "Orange", "Bright Orange", "#FE8A18", "#333333", 255));
		addColor(new LDrawColor( 26, 124, "Magenta", "Bright Reddish Violet", "#923978", "#333333", 255));
		addColor(new LDrawColor( 27, 119, "Lime", "Bright Yellowish Green", "#BBE90B", "#333333", 255));
		addColor(new LDrawColor( 28, 138, "Dark_Tan", "Sand Yellow", "#958A73", "#333333", 255));
		addColor(new LDrawColor( 29, 222, "Bright_Pink", "Light Purple", "#E4ADC8", "#333333", 255));
		addColor(new LDrawColor( 30, 324, "Medium_Lavender", "Medium Lavender", "#AC78BA", "#333333", 255));
		addColor(new LDrawColor( 31, 325, "Lavender", "Lavender", "#E1D5ED", "#333333", 255));
		// The jump from 31 to 68 leaves a range that later groups fill, such as 47 and 60 below.
		// Append still takes its fast path here, because 68 is larger than every key added so far.
		addColor(new LDrawColor( 68, 36, "Very_Light_Orange", "Light Yellowish Orange", "#F3CF9B", "#333333", 255));
		addColor(new LDrawColor( 69, 198, "Light_Purple", "Bright Reddish Lilac", "#CD6298", "#333333", 255));
		addColor(new LDrawColor( 70, 192, "Reddish_Brown", "Reddish Brown", "#582A12", "#595959", 255));
		addColor(new LDrawColor( 71, 194, "Light_Bluish_Gray", "Medium Stone Grey", "#A0A5A9", "#333333", 255));
		addColor(new LDrawColor( 72, 199, "Dark_Bluish_Gray", "Dark Stone Grey", "#6C6E68", "#333333", 255));
		addColor(new LDrawColor( 73, 102, "Medium_Blue", "Medium Blue", "#5C9DD1", "#333333", 255));
		addColor(new LDrawColor( 74, 29, "Medium_Green", "Medium Green", "#73DCA1", "#333333", 255));
		addColor(new LDrawColor( 77, 223, "Light_Pink", "Light Pink", "#FECCCF", "#333333", 255));
		addColor(new LDrawColor( 78, 283, "Light_Flesh", "Light Nougat", "#F6D7B3", "#333333", 255));
		addColor(new LDrawColor( 84, 38, "Medium_Dark_Flesh", "Dark Orange", "#CC702A", "#333333", 255));
		addColor(new LDrawColor( 85, 268, "Dark_Purple", "Medium Lilac", "#3F3691", "#1E1E1E", 255));
		addColor(new LDrawColor( 86, 312, "Dark_Flesh", "Medium Nougat", "#7C503A", "#333333", 255));
		addColor(new LDrawColor( 89, 195, "Blue_Violet", "Medium Royal Blue", "#4C61DB", "#333333", 255));
		addColor(new LDrawColor( 92, 18, "Flesh", "Nougat", "#D09168", "#333333", 255));
		addColor(new LDrawColor( 100, 100, "Light_Salmon", "Light Red", "#FEBABD", "#333333", 255));
		addColor(new LDrawColor( 110, 110, "Violet", "Bright Bluish Violet", "#4354A3", "#333333", 255));
		addColor(new LDrawColor( 112, 112, "Medium_Violet", "Medium Bluish Violet", "#6874CA", "#333333", 255));
		addColor(new LDrawColor( 115, 115, "Medium_Lime", "Medium Yellowish Green", "#C7D23C", "#333333", 255));
		addColor(new LDrawColor( 118, 118, "Aqua", "Light Bluish Green", "#B3D7D1", "#333333", 255));
		addColor(new LDrawColor( 120, 120, "Light_Lime", "Light Yellowish Green", "#D9E4A7", "#333333", 255));
		addColor(new LDrawColor( 125, 125, "Light_Orange", "Light Orange", "#F9BA61", "#333333", 255));
		addColor(new LDrawColor( 151, 208, "Very_Light_Bluish_Gray", "Light Stone Grey", "#E6E3E0", "#333333", 255));
		addColor(new LDrawColor( 191, 191, "Bright_Light_Orange", "Flame Yellowish Orange", "#F8BB3D", "#333333", 255));
		addColor(new LDrawColor( 212, 212, "Bright_Light_Blue", "Light Royal Blue", "#86C1E1", "#333333", 255));
		addColor(new LDrawColor( 216, 216, "Rust", "Rust", "#B31004", "#333333", 255));
		addColor(new LDrawColor( 226, 226, "Bright_Light_Yellow", "Cool Yellow", "#FFF03A", "#333333", 255));
		addColor(new LDrawColor( 232, 232, "Sky_Blue", "Dove Blue", "#56BED6", "#333333", 255));
		addColor(new LDrawColor( 272, 140, "Dark_Blue", "Earth Blue", "#0D325B", "#1E1E1E", 255));
		addColor(new LDrawColor( 288, 141, "Dark_Green", "Earth Green", "#184632", "#595959", 255));
		addColor(new LDrawColor( 308, 308, "Dark_Brown", "Dark Brown", "#352100", "#595959", 255));
		addColor(new LDrawColor( 313, 11, "Maersk_Blue", "Pastel Blue", "#54A9C8", "#333333", 255));
		addColor(new LDrawColor( 320, 154, "Dark_Red", "New Dark Red", "#720E0F", "#333333", 255));
		addColor(new LDrawColor( 321, 321, "Dark_Azure", "Dark Azur", "#1498D7", "#333333", 255));
		addColor(new LDrawColor( 322, 322, "Medium_Azure", "Medium Azur", "#3EC2DD", "#333333", 255));
		addColor(new LDrawColor( 323, 323, "Light_Aqua", "Aqua", "#BDDCD8", "#333333", 255));
		addColor(new LDrawColor( 326, 326, "Yellowish_Green", "Spring Yellowish Green", "#DFEEA5", "#333333", 255));
		addColor(new LDrawColor( 330, 330, "Olive_Green", "Olive Green", "#9B9A5A", "#333333", 255));
		addColor(new LDrawColor( 335, 153, "Sand_Red", "Sand Red", "#D67572", "#333333", 255));
		addColor(new LDrawColor( 351, 22, "Medium_Dark_Pink", "Medium Reddish Violet", "#F785B1", "#333333", 255));
		addColor(new LDrawColor( 366, 25, "Earth_Orange", "Earth Orange", "#FA9C1C", "#333333", 255));
		addColor(new LDrawColor( 373, 136, "Sand_Purple", "Sand Violet", "#845E84", "#333333", 255));
		addColor(new LDrawColor( 378, 151, "Sand_Green", "Sand Green", "#A0BCAC", "#333333", 255));
		addColor(new LDrawColor( 379, 135, "Sand_Blue", "Sand Blue", "#597184", "#333333", 255));
		addColor(new LDrawColor( 450, 12, "Fabuland_Brown", "Light Orange Brown", "#B67B50", "#333333", 255));
		addColor(new LDrawColor( 462, 105, "Medium_Orange", "Bright Yellowish Orange", "#FFA70B", "#333333", 255));
		// Display names may repeat, as "Dark Orange" does on the entry for 84. Only the key has to
		// be unique, so both entries stay in the table.
		addColor(new LDrawColor( 484, 38, "Dark_Orange", "Dark Orange", "#A95500", "#333333", 255));
		// At 503, this is the largest key added anywhere in the constructor. Every call after this
		// one therefore takes append's fallback path, which binary-searches for the slot and
		// shifts the later entries up by one.
		addColor(new LDrawColor( 503, 103, "Very_Light_Gray", "Light Grey", "#E6E3DA", "#333333", 255));

		// Transparent
		addColor(new LDrawColor( 47, 40, "Trans_Clear", "Transparent", "#FCFCFC", "#C3C3C3", 128));
		// Trace of the fallback: 47, added just above, landed between 31 and 68, and now 40 lands
		// between 31 and 47. Each such insert costs a search plus an array shift, a cost paid only
		// while the table is built.
		addColor(new LDrawColor( 40, 111, "Trans_Black", "Transparent Brown", "#635F52", "#171316", 128));
		addColor(new LDrawColor( 36, 41, "Trans_Red", "Transparent Red", "#C91A09", "#880000", 128));
		addColor(new LDrawColor( 38, 47, "Trans_Neon_Orange", "Transparent Fluorescent Reddish Orange", "#FF800D", "#BD2400", 128));
		addColor(new LDrawColor( 57, 182, "Trans_Orange", "Trans Bright Orange", "#F08F1C", "#A45C28", 128));
		addColor(new LDrawColor( 54, 157, "Trans_Neon_Yellow", "Transparent Fluorescent Yellow", "#DAB000", "#C3BA3F", 128));
		addColor(new LDrawColor( 46, 44, "Trans_Yellow", "Transparent Yellow", "#F5CD2F", "#8E7400", 128));
		addColor(new LDrawColor( 42, 49, "Trans_Neon_Green", "Transparent Fluorescent Green", "#C0FF00", "#84C300", 128));
		addColor(new LDrawColor( 35, 311, "Trans_Bright_Green", "Transparent Bright Green", "#56E646", "#9DA86B", 128));
		addColor(new LDrawColor( 34, 48, "Trans_Green", "Transparent Green", "#237841", "#1E6239", 128));
		addColor(new LDrawColor( 33, 43, "Trans_Dark_Blue", "Transparent Blue", "#0020A0", "#000064", 128));
		addColor(new LDrawColor( 41, 143, "Trans_Medium_Blue", "Transparent Fluorescent Blue", "#559AB7", "#196973", 128));
		addColor(new LDrawColor( 43, 42, "Trans_Light_Blue", "Transparent Light Blue", "#AEE9EF", "#72B3B0", 128));
		addColor(new LDrawColor( 39, 229, "Trans_Very_Light_Blue", "Transparent Light Bluish Green", "#C1DFF0", "#85A3B4", 128));
		addColor(new LDrawColor( 44, 236, "Trans_Light_Purple", "Transparent Bright Reddish Lilac", "#96709F", "#5A3463", 128));
		addColor(new LDrawColor( 52, 126, "Trans_Purple", "Transparent Bright Bluish Violet", "#A5A5CB", "#280025", 128));
		addColor(new LDrawColor( 37, 113, "Trans_Dark_Pink", "Transparent Medium Reddish Violet", "#DF6695", "#A32A59", 128));
		addColor(new LDrawColor( 45, 230, "Trans_Pink", "Transparent Bright Pink", "#FC97AC", "#A8718C", 128));

		// Metallic, pearls and other
		addColor(new LDrawColor( 334, 299, "Chrome_Gold", "Warm Gold Drum Lacq", "#BBA53D", "#BBB23D", 255));
		// 383 falls between 379 and 450 from the first group, while 334 just above went between
		// 330 and 335. The order of calls in this list decides insertion cost but not where an
		// entry ends up in the array.
		addColor(new LDrawColor( 383, 298, "Chrome_Silver", "Cool Silver Drum Lacq", "#E0E0E0", "#A4A4A4", 255));
		// 60 goes between 57 from the transparent group and 68 from the first group. It sits in
		// the gap noted at the jump from 31 to 68.
		addColor(new LDrawColor( 60, 187, "Chrome_Antique_Brass", "Metallic Earth Orange", "#645A4C", "#281E10", 255));
		addColor(new LDrawColor( 64, 187, "Chrome_Black", "Metallic Black", "#1B2A34", "#595959", 255));
		addColor(new LDrawColor( 61, 185, "Chrome_Blue", "Metallic Bright Blue", "#6C96BF", "#202A68", 255));
		addColor(new LDrawColor( 62, 147, "Chrome_Green", "Metallic Dark Green", "#3CB371", "#007735", 255));
		addColor(new LDrawColor( 63, 147, "Chrome_Pink", "Metallic Bright Red", "#AA4D8E", "#6E1152", 255));
		addColor(new LDrawColor( 183, 183, "Pearl_White", "Metallic White", "#F2F3F2", "#333333", 255));
		addColor(new LDrawColor( 150, 150, "Pearl_Very_Light_Gray", "Metallic Light Grey", "#BBBDBC", "#333333", 255));
		addColor(new LDrawColor( 135, 179, "Pearl_Light_Gray", "Silver flip/flop", "#9CA3A8", "#333333", 255));
		addColor(new LDrawColor( 179, 131, "Flat_Silver", "Silver", "#898788", "#333333", 255));
		addColor(new LDrawColor( 148, 148, "Pearl_Dark_Gray", "Metallic Dark Grey", "#575857", "#333333", 255));
		addColor(new LDrawColor( 137, 145, "Metal_Blue", "Sand Blue Metallic", "#5677BA", "#333333", 255));
		addColor(new LDrawColor( 142, 127, "Pearl_Light_Gold", "Gold", "#DCBE61", "#333333", 255));
		addColor(new LDrawColor( 297, 297, "Pearl_Gold", "Warm Gold", "#CC9C2B", "#333333", 255));
		addColor(new LDrawColor( 178, 147, "Flat_Dark_Gold", "Metallic Sand Yellow", "#B4883E", "#333333", 255));
		addColor(new LDrawColor( 134, 139, "Copper", "Copper", "#964A27", "#333333", 255));
		addColor(new LDrawColor( 80, 315, "Metallic_Silver", "Silver Metallic", "#A5A9B4", "#333333", 255));
		addColor(new LDrawColor( 81, 200, "Metallic_Green", "Lemon Metallic", "#899B5F", "#333333", 255));
		addColor(new LDrawColor( 82, 316, "Metallic_Gold", "Titanium Metallic", "#DBAC34", "#333333", 255));
		addColor(new LDrawColor( 83, 149, "Metallic_Black", "Metallic Black", "#1A2831", "#333333", 255));
		addColor(new LDrawColor( 87, 309, "Metallic_Dark_Gray", "Metalized Silver", "#6D6E5C", "#333333", 255));

		// Milky/Glow
		addColor(new LDrawColor( 79, 20, "Milky_White", "Nature", "#FFFFFF", "#C3C3C3", 224));
		// 21 fills the gap between 20 and 22 that the first group left. A later group can supply
		// ids the first group skipped without disturbing the first group's entries.
		addColor(new LDrawColor( 21, 294, "Glow_In_Dark_Opaque", "Phosphorescent Green", "#E0FFB0", "#A4C374", 250));
		// 294 is inserted between 288 and 297, and 297 came from the metallic group above. The
		// final array order depends on all groups together, not on any one of them.
		addColor(new LDrawColor( 294, 50, "Glow_In_Dark_Trans", "Phosphorescent White", "#BDC6AD", "#818A71", 250));

		// Glitter/Speckle
		addColor(new LDrawColor( 114, 114, "Glitter_Trans_Dark_Pink", "Tr. Medium Reddish-Violet w. Glitter 2%", "#DF6695", "#9A2A66", 128));
		// 114 and 117 slot in around 115 from the first group, so the array reads 112, 114, 115,
		// 117, 118 at this point.
		addColor(new LDrawColor( 117, 117, "Glitter_Trans_Clear", "Transparent Glitter", "#FFFFFF", "#C3C3C3", 128));
		addColor(new LDrawColor( 129, 129, "Glitter_Trans_Purple", "Tr. Bright Bluish Violet w. Glitter 2%", "#640061", "#280025", 128));
		// 133 lands between 129, added just above, and 134 from the metallic group.
		addColor(new LDrawColor( 133, 132, "Speckle_Black_Gold", "Black Glitter", "#000000", "#DBAC34", 255));

		// Misc
		addColor(new LDrawColor( 32, 109, "Trans_Black_IR_Lens", "Black IR", "#000000", "#333333", 200));
	}

	/**
	 * Stores one entry under color.getId(). The constructor's call order changes only the
	 * insertion cost, never the result a later lookup returns.
	 */
	private void addColor(final LDrawColor color)
	{
		// append is used instead of put because the first group's keys arrive in ascending order.
		// For a key that is not above the current maximum, append falls back to behaving like put.
		colors.append(color.getId(), color);
	}
	
	/**
	 * Looks up a color by id through the shared instance, so a call made before any getInstance()
	 * call still builds the table first. It returns null for an id with no entry, for example 16
	 * or any negative number, since every key added is zero or more.
	 */
	public static LDrawColor getColor(int id)
	{
		// SparseArray.get binary-searches the sorted key array, so lookup time grows with the
		// logarithm of the entry count rather than linearly.
		return getInstance().colors.get(id);
	}
}
