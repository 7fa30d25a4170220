/*
 * lastSegment strips everything up to the last separator of either kind. getExtension and
 * getBaseName then split that segment at its last dot.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * File name helpers for LDraw references, which may use '\' or '/' as the directory separator.
 */
public class FileNames {

	private static String lastSegment(String name) {
		// With no separator, max gives -1 and the whole name is kept. "parts\s\stud.dat" gives
		// "stud.dat".
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	/** The extension without the dot, or "" when there is none. */
	public static String getExtension(String name) {
		String last = lastSegment(name);
		int dot = last.lastIndexOf('.');
		// "a.b.dat" gives "dat". A dot inside a directory name is never seen, because only the
		// last segment is searched.
		return dot < 0 ? "" : last.substring(dot + 1);
	}

	/** The name without its directory and extension. */
	public static String getBaseName(String name) {
		String last = lastSegment(name);
		int dot = last.lastIndexOf('.');
		return dot < 0 ? last : last.substring(0, dot);
	}

	/** An LDraw subfile reference as a pack entry name, e.g. "s\stud.dat" gives "s/stud.dat". */
	public static String normalizeFileName(String name) {
		return name.trim().replace('\\', '/');
	}
}
