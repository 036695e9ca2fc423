/*
 * Tapping the search shadow view leaves search mode, hiding the keyboard and the shadow itself.
 */
package com.mitara.clock.pickcity;

import android.view.View;

class SearchShadowClickListener implements View.OnClickListener {
    final CityPicker picker;

    SearchShadowClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onClick(View view) {
        picker.exitSearchMode();
    }
}
