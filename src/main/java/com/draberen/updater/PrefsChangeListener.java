/*
 * Passes each new need_update value from the update preferences to the owner's
 * UpdateStateListener, if one is set; other keys are ignored.
 */
package com.draberen.updater;

import android.content.SharedPreferences;

class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final UpdatePrefs owner;

    PrefsChangeListener(UpdatePrefs owner) {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("need_update".equals(key) && owner.listener != null) {
            owner.listener.onNeedUpdateChanged(sharedPreferences.getBoolean(key, false));
        }
    }
}
