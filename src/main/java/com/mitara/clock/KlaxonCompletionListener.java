/*
 * Completion listener for the klaxon's player that does nothing when playback ends, so the sound
 * is neither restarted nor released here.
 */
package com.mitara.clock;

import android.media.MediaPlayer;

class KlaxonCompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmKlaxon klaxon;

    KlaxonCompletionListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    public void onCompletion(MediaPlayer mp) {
        // Nothing to do when playback completes.
    }
}
