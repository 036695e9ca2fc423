/*
 * Any editor action from the search box, such as the keyboard's done key, leaves search mode.
 * Returning true marks the action as handled.
 */
package com.mitara.clock.pickcity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CityPicker picker;

    SearchEditorActionListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        picker.exitSearchMode();
        return true;
    }
}
