/*
 * Singleton that turns a named model file from the current PartSource into a list of Part objects,
 * caching the lists by file name. Part.parse calls back into loadParts for subfile lines, so
 * loading is recursive. Each file is read once until setSource or clearCache empties the cache.
 * setSource must be called before the first load because openFile reads from it.
 */
package com.melribex.lego.guide.ui.proguard;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PartLoader {
	public static final String TAG = "PartLoader";
	
	private static PartLoader instance;
	private PartSource source;
	private Map<String, List<Part>> cache;

	public static PartLoader getInstance() {
		if (instance == null) {
			instance = new PartLoader();
		}

		return instance;
	}

	private PartLoader() {
		cache = new HashMap<String, List<Part>>();
	}

	public void setSource(PartSource source) {
		this.source = source;
		clearCache();
	}

	public void clearCache() {
		cache.clear();
	}

	/**
	 * Any exception from the source, and a null stream, become a FileNotFoundException naming the
	 * file.
	 */
	protected InputStream openFile(String fileName) throws Exception {
		InputStream stream = null;

		try {
			stream = this.source.openNamedStream(fileName);
		} catch (Exception e) {
			;
		}

		if (stream == null) {
			throw new FileNotFoundException(fileName);
		} else {
			return stream;
		}
	}

	/**
	 * Meta lines set flags for every later line of the same file: BFC CERTIFY sets certified, CW
	 * and CCW set the winding, and INVERTNEXT marks the next subfile. A file with no drawable
	 * lines returns null and is not cached, so it is read again on each request.
	 */
	public List<Part> loadParts(String fileName, boolean inverted) throws Exception {
		List<Part> parts;
		if (!cache.containsKey(fileName)) {
			parts = null;
			String line = null;
			String trimLine = null;
			boolean certified = false;
			boolean frontFacing = false;
			boolean invertNext = false;

			BufferedReader reader = new BufferedReader(new InputStreamReader(openFile(fileName)));
			Pattern pattern = Pattern.compile(" +");

			while ((line = reader.readLine()) != null) {
				trimLine = line.trim();
				if (!trimLine.equals("")) {
					String[] tokens = pattern.split(trimLine);
					int type = Integer.parseInt(tokens[0]);
					// check for meta commands
					if (Part.TYPE_META == type) {
						if ((tokens.length >= 3) && tokens[1].equals("BFC") && tokens[2].equals("CERTIFY")) {
							certified = true;
						}
						if ((tokens.length >= 4) && tokens[1].equals("BFC") && tokens[2].equals("CERTIFY") && tokens[3].equals("CW")) {
							frontFacing = false;
						}
						if ((tokens.length >= 4) && tokens[1].equals("BFC") && tokens[2].equals("CERTIFY") && tokens[3].equals("CCW")) {
							frontFacing = true;
						}
						if ((tokens.length >= 3) && tokens[1].equals("BFC") && tokens[2].equals("CW")) {
							frontFacing = false;
						}
						if ((tokens.length >= 3) && tokens[1].equals("BFC") && tokens[2].equals("CCW")) {
							frontFacing = true;
						}
						if ((tokens.length >= 3) && tokens[1].equals("BFC") && tokens[2].equals("INVERTNEXT")) {
							invertNext = true;
						}
					} else {
						Part subpart = new Part();
						// XOR with the caller's inversion, so an INVERTNEXT inside an inverted
						// file cancels out: true ^ true gives false.
						boolean invertThis = inverted ^ invertNext;
						try {
							subpart.parse(trimLine, certified, frontFacing, invertThis);
						} catch (java.io.FileNotFoundException fex) {
							throw fex;
						}
						// INVERTNEXT only applies to the next subfile reference
						if (Part.TYPE_SUBFILE == type) {
							invertNext = false;
						}
						if (null == parts) {
							parts = new ArrayList<Part>();
						}
						parts.add(subpart); 
					}
				}
			}

			reader.close();

			if (null != parts) {
				cache.put(fileName, parts);
			}
		} else {
			// Returns the same cached list object, so every caller shares the same Part instances.
			parts = cache.get(fileName);
		}

		return parts;
	}
}
