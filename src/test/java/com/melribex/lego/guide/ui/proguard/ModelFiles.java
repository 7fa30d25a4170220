/*
 * Builds the inputs that the parsing and rendering tests feed to the app: encrypted packs made
 * from name and text pairs, a one-quad part, and single reference lines.
 */
package com.melribex.lego.guide.ui.proguard;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Builds .lmz model files: a ZIP of LDraw texts, zero-padded, AES/CBC with the app key as key and IV. */
class ModelFiles {
	static byte[] lmz(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes());
			out.closeEntry();
		}
		out.close();
		// NoPadding needs whole 16-byte blocks, so the ZIP bytes are zero-extended to the next
		// multiple; for example, 100 bytes become 112.
		byte[] plain = Arrays.copyOf(zip.toByteArray(), (zip.size() + 15) / 16 * 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CipherKeys.getKey(), "AES"), new IvParameterSpec(CipherKeys.getKey()));
		return cipher.doFinal(plain);
	}

	/** A 20 x 20 LDU square part. */
	static final String BRICK = "0 BFC CERTIFY CCW\n4 16 -10 0 -10 10 0 -10 10 0 10 -10 0 10\n";

	static String ref(int colour, int x, String name) {
		// Builds a type-1 line with an identity matrix, offset by x on the X axis with y and z at
		// 0.
		return "1 " + colour + " " + x + " 0 0 1 0 0 0 1 0 0 0 1 " + name + "\n";
	}
}
