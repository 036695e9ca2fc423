/*
 * Toggles the fragment's lighterOn flag on each click, swaps the switcher image to match, applies
 * the keep-screen-on setting, and saves the flag as PREF_LIGHTER_ON in the stopwatch preferences.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.draberen.clock.R;

class LighterClickListener implements View.OnClickListener {
    final StopwatchFragment fragment;

    LighterClickListener(StopwatchFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.lighterOn) {
            this.fragment.lighterSwitcher.setImageResource(R.drawable.light_off_selector);
            this.fragment.lighterOn = false;
        } else {
            this.fragment.lighterSwitcher.setImageResource(R.drawable.light_on_selector);
            this.fragment.lighterOn = true;
        }
        this.fragment.setKeepScreenOn(this.fragment.lighterOn, false);
        this.fragment.getStopwatchPrefs().edit()
                .putBoolean("PREF_LIGHTER_ON", this.fragment.lighterOn).commit();
    }
}
