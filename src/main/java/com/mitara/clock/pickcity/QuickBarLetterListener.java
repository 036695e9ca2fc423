/*
 * Jumps the section list to the section for the letter touched on the QuickBar and returns whether
 * a section was found. On a miss with MODE_RELEASE, a short toast names the letter, except for
 * "#".
 */
package com.mitara.clock.pickcity;

import android.widget.Toast;

import com.draberen.clock.R;
import com.mitara.clock.view.ResolveFilter;
import com.mitara.clock.view.QuickBar;

class QuickBarLetterListener implements ResolveFilter {
    final CityPicker picker;

    QuickBarLetterListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public boolean filter(String letter, int mode) {
        int i = picker.sectionAdapter.getSectionIndex(letter);
        if (i != -1) {
            // Selects the first city of the section: the index comes from the key map, the
            // position from the indexer.
            picker.sectionList.setSelection(picker.sectionAdapter.getPositionForSection(i));
        } else {
            if (mode == QuickBar.MODE_RELEASE && !letter.equals("#")) {
                Toast.makeText(picker, picker.getString(R.string.no_contact_started_with_letter, letter), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
