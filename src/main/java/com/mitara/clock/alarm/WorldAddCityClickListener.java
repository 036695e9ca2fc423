/*
 * Opens the city picker for a result, unless the tap came too soon or the stored clock count has
 * already reached the limit.
 */
package com.mitara.clock.alarm;

import android.content.Intent;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.WorldClockDb;
import com.mitara.clock.pickcity.CityPicker;
import com.mitara.clock.view.dialog.AnimUtils;

class WorldAddCityClickListener implements View.OnClickListener {
    final WorldClockFragment fragment;

    WorldAddCityClickListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onClick(View arg0) {
        if (!ClickThrottle.isWithinLongInterval()) {
            // 36 is the cap: with 36 clocks stored, a message is shown instead, while with 35 the
            // picker still opens.
            if (WorldClockDb.countClocks(this.fragment.getActivity()) >= 36) {
                this.fragment.showMessage(R.string.city_count_over_limit);
            } else {
                // Request code 1 identifies this picker's result when it comes back to the
                // fragment.
                AnimUtils.startFragmentSlideDownForResult(this.fragment, new Intent(this.fragment.getActivity(), CityPicker.class), 1);
            }
        }
    }
}
