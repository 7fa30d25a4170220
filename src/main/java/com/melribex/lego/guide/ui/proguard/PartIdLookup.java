/*
 * Turns an LDraw part reference into a number through FileNames.getBaseName.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * Maps an LDraw part file name to its design id: the numeric base name ("3001.dat" gives 3001).
 */
public class PartIdLookup {

	/** The design id, or -1 when the base name is not a number. */
	public static int lookupDesignId(String ldrawFileName) {
		try {
			// "s\stud.dat" has the base name "stud", which is not a number, so it gives -1.
			return Integer.parseInt(FileNames.getBaseName(ldrawFileName));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
