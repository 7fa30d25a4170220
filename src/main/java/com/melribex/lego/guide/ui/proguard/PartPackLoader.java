/*
 * Reads an AES-CBC encrypted zip stream into memory and keeps each entry's bytes under its
 * lower-cased name. loadPack replaces any earlier contents. openEntry looks a name up
 * case-insensitively, then falls back to the base name with .mpd, .ldr and .dat, in that order.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PartPackLoader {
	public static final String TAG = "PartPackLoader";
	
	HashMap<String, ByteArrayInputStream> entries = new HashMap<String, ByteArrayInputStream>();

	public void loadPack(InputStream source) throws Exception {
		entries.clear();

		SecretKeySpec skeySpec = new SecretKeySpec(CipherKeys.getKey(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(CipherKeys.getKey()));

		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new CipherInputStream(source, cipher)));

		try {
			ZipEntry ze = null;
			byte[] buffer = new byte[1024];
			
			while ((ze = zin.getNextEntry()) != null) {
				String fileName = ze.getName().toLowerCase();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count = 0;
				// Reads until the current entry ends, after which getNextEntry moves to the next
				// one.
				while ((count = zin.read(buffer)) > -1) {
					baos.write(buffer, 0, count);
				}
				baos.flush();
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				entries.put(fileName, bais);
			}
			Log.i(TAG, "PartPackLoader Load files: " + entries.size());
		}
		finally {
			zin.close();
		}
	}

	public InputStream openEntry(String fileName) {
		String lowerFileName = fileName.toLowerCase();
		ByteArrayInputStream bais = entries.get(lowerFileName);

		// fall back to the base name with mpd, ldr and dat extensions
		String rootName = FileNames.getBaseName(fileName).toLowerCase();
		if (null == bais) {
			bais = entries.get(rootName + ".mpd");
		}

		if (null == bais) {
			bais = entries.get(rootName + ".ldr");
		}

		if (null == bais) {
			bais = entries.get(rootName + ".dat");
		}

        // The same stream object is returned on every call for an entry, so reset rewinds it to
        // the start.
        if (null != bais) {
        	bais.reset();
        }
        
		return bais;
	}
}
