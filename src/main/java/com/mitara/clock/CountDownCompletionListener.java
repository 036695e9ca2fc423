package com.mitara.clock;

import android.media.MediaPlayer;

class CountDownCompletionListener implements MediaPlayer.OnCompletionListener {
    final CountDownService service;

    CountDownCompletionListener(CountDownService service) {
        this.service = service;
    }

    /**
     * The tone loops, so completion does nothing.
     */
    public void onCompletion(MediaPlayer mp) {
    }
}
