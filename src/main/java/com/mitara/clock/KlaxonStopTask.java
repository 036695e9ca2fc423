/*
 * Runnable with the same body as KlaxonSilenceTask, calling muteAudioFocus with false and the
 * application context.
 */
package com.mitara.clock;

class KlaxonStopTask implements Runnable {
    final AlarmKlaxon klaxon;

    KlaxonStopTask(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    public void run() {
        klaxon.muteAudioFocus(klaxon.getApplicationContext(), false);
    }
}
