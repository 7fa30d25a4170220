/*
 * Hands out the shared key bytes. getKey returns a fresh copy on each call, so a caller that
 * changes its array leaves KEY intact.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * The project's own 16-byte AES key, used as key and IV for the bundled data file (pubdata.pd) and the
 * model files (.lmz).
 */
public class CipherKeys {

	private static final byte[] KEY = { 0x41, 0x1F, 0x39, 0x5F, 0x3A, 0x5B, 0x26, 0x06,
			0x20, 0x14, 0x41, 0x1f, 0x3e, 0x09, 0x6D, 0x4E };

	public static byte[] getKey() {
		return KEY.clone();
	}
}
