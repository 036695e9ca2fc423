/*
 * Handles taps in the search result list and returns the tapped city through finishWithCity. The
 * item is read through the AdapterView, which accounts for the header row.
 */
package com.mitara.clock.pickcity;

import android.view.View;
import android.widget.AdapterView;

class ItemPositionClickListener implements AdapterView.OnItemClickListener {
    final CityPicker picker;

    ItemPositionClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (i > -1 && i < adapterView.getCount()) {
            // The header row yields a null item here, which finishWithCity ignores.
            CityItem item = (CityItem) adapterView.getItemAtPosition(i);
            picker.finishWithCity(item);
        }
    }
}
