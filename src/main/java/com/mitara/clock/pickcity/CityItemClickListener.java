/*
 * Handles taps in the sectioned city list by looking up the tapped city in picker.cities and
 * returning it through finishWithCity.
 */
package com.mitara.clock.pickcity;

import android.view.View;
import android.widget.AdapterView;

import com.mitara.clock.ClickThrottle;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final CityPicker picker;

    CityItemClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        CityPicker.log("onItemClick...");
        if (!ClickThrottle.isWithinShortInterval()) {
            // Index i is used directly on picker.cities, which holds because the section list adds
            // no header rows and its adapter maps positions one to one.
            CityItem item = (CityItem) picker.cities.get(i);
            picker.finishWithCity(item);
        }
    }
}
