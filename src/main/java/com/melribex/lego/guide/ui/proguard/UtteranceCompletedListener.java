/*
 * Forwards TextToSpeech utterance-completion events to a TtsHelper.TtsCallback, clearing the
 * utterance first and then reporting it done.
 */
package com.melribex.lego.guide.ui.proguard;

import android.speech.tts.TextToSpeech;

final class UtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TtsHelper.TtsCallback callback;

    UtteranceCompletedListener(final TtsHelper.TtsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        this.callback.clearUtterance(utteranceId);
        this.callback.onUtteranceDone(utteranceId);
    }
}
