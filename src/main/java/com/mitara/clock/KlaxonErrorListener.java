/*
 * Error listener that stops and releases the failed player, clears the klaxon's reference and
 * calls muteAudioFocus with false. Returning true marks the error handled, so no completion
 * callback follows.
 */
package com.mitara.clock;

import android.media.MediaPlayer;

class KlaxonErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmKlaxon klaxon;

    KlaxonErrorListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.stop();
        mp.release();
        klaxon.mAlarmPlayer = null;
        klaxon.muteAudioFocus(klaxon.getApplicationContext(), false);
        return true;
    }
}
