/*
 * Handler for the klaxon that calls silenceAlarm for message code 1000 and ignores every other
 * code.
 */
package com.mitara.clock;

import android.os.Handler;
import android.os.Message;

class KlaxonHandler extends Handler {
    final AlarmKlaxon klaxon;

    KlaxonHandler(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000 :
                klaxon.silenceAlarm();
                break;
        }
    }
}
