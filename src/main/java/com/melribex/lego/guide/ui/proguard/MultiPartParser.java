/*
 * isMultiPart peeks at the first non-blank line. parse reads the whole stream line by line,
 * collecting the lines after each FILE line into an Entry until the next FILE or NOFILE line, and
 * finally closes the stream. Each entry's text becomes an in-memory stream, so a loader can read
 * any entry by name with no further file access.
 */
package com.melribex.lego.guide.ui.proguard;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an LDraw multi-part document (MPD) into its files. Each file starts with "0 FILE name"
 * and runs to the next FILE line, a "0 NOFILE" line or the end.
 */
public class MultiPartParser {

	public static class Entry {
		public String name;
		public ByteArrayInputStream stream;

		Entry(String name, String text) {
			this.name = name;
			// Encoded with the platform's default charset.
			this.stream = new ByteArrayInputStream(text.getBytes());
		}
	}

	/** Returns the name of a "0 FILE name" line, else null. */
	private static String fileName(String line) {
		// The limit of 3 keeps names with spaces whole, and " +" allows repeated spaces, so "0
		// FILE my car.ldr" gives "my car.ldr".
		String[] fields = line.trim().split(" +", 3);
		if (fields.length == 3 && fields[0].equals("0") && fields[1].equalsIgnoreCase("FILE")) {
			return fields[2].trim();
		}
		return null;
	}

	/** True when the first non-blank line is a FILE line. Reads from the stream. */
	public static boolean isMultiPart(InputStream in) throws Exception {
		// The reader buffers ahead, so the stream is consumed well past the first line. parse
		// needs a fresh stream.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.trim().equals("")) {
				return fileName(line) != null;
			}
		}
		return false;
	}

	/** The files in document order; the first is the main model. */
	public static List<Entry> parse(InputStream in) throws Exception {
		List<Entry> entries = new ArrayList<Entry>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String name = null;
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			String next = fileName(line);
			// After NOFILE the name becomes null, so the lines up to the next FILE line are
			// dropped.
			boolean noFile = line.trim().equalsIgnoreCase("0 NOFILE");
			if (next != null || noFile) {
				// Flushes the previous file before the new one starts. Lines before the first FILE
				// line belong to no entry.
				if (name != null) {
					entries.add(new Entry(name, text.toString()));
				}
				name = next;
				text.setLength(0);
			} else if (name != null) {
				// Every line ends in '\n' in the entry, whatever ending it had.
				text.append(line).append('\n');
			}
		}
		// The last file has no closing line, so it is added here.
		if (name != null) {
			entries.add(new Entry(name, text.toString()));
		}
		// Closes the caller's stream too.
		reader.close();
		return entries;
	}
}
