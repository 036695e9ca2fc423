/*
 * Posted by exitSearchMode with a 500 ms delay. It shows the QuickBar only if the search shadow is
 * still gone, so re-entering search in the meantime keeps the bar hidden.
 */
package com.mitara.clock.pickcity;

import android.view.View;

class ShowQuickBarRunnable implements Runnable {
    final CityPicker picker;

    ShowQuickBarRunnable(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void run() {
        if (picker.searchbarShadow.getVisibility() == View.GONE) {
            picker.quickBar.setVisibility(View.VISIBLE);
        }
    }
}
