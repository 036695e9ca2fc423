/*
 * Clears the search box, which fires SearchTextWatcher and so restores the section list, and hides
 * the no-results view.
 */
package com.mitara.clock.pickcity;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final CityPicker picker;

    ClearClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onClick(View view) {
        picker.searchEdit.setText(null);
        picker.emptyView.setVisibility(View.GONE);
    }
}
