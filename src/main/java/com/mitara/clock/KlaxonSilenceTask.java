/*
 * Runnable that, when run, calls the klaxon's muteAudioFocus with false and the application
 * context.
 */
package com.mitara.clock;

class KlaxonSilenceTask implements Runnable {
    final AlarmKlaxon klaxon;

    KlaxonSilenceTask(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    public void run() {
        klaxon.muteAudioFocus(klaxon.getApplicationContext(), false);
    }
}
