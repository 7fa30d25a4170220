/*
 * Declares TtsCallback, whose two methods each take an utterance id.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * Text-to-speech helper; only its callback interface is used.
 */
public class TtsHelper {

	public interface TtsCallback {
		void clearUtterance(String utteranceId);

		void onUtteranceDone(String utteranceId);
	}
}
