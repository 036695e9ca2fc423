/*
 * On each preference change it reads isRecording. If false or absent, the klaxon plays its media;
 * if true, the alarm stops.
 */
package com.mitara.clock;

import android.content.SharedPreferences;

class RecordingPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AlarmKlaxon klaxon;

    RecordingPreferenceListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is never checked, so an edit to any key in the file reruns this choice.
        boolean isRecording = sharedPreferences.getBoolean("isRecording", false);
        Logger.log("AlarmKlaxon", "onSharedPreferenceChanged,isRecording:" +isRecording);
        if (!isRecording) {
            klaxon.playMedia();
        } else {
            klaxon.stopAlarm();
        }
    }
}
