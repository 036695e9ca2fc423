/*
 * Tapping the search box enters search mode, which focuses it, shows the keyboard and hides the
 * QuickBar.
 */
package com.mitara.clock.pickcity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final CityPicker picker;

    SearchClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onClick(View view) {
        picker.enterSearchMode();
    }
}
