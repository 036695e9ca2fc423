package com.mitara.clock;

import android.media.MediaPlayer;

class CountDownErrorListener implements MediaPlayer.OnErrorListener {
    final CountDownService service;

    CountDownErrorListener(CountDownService service) {
        this.service = service;
    }

    /**
     * Frees the failed player and gives up audio focus; returning true marks the error handled, so
     * no completion callback follows.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.stop();
        mp.release();
        service.player = null;
        service.muteAudioFocus(service.getApplicationContext(), false);
        return true;
    }
}
