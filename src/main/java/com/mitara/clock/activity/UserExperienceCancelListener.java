/*
 * Finishes the experience screen when cancel is tapped; the switch state has already been stored
 * as it changed.
 */
package com.mitara.clock.activity;

import android.view.View;

class UserExperienceCancelListener implements View.OnClickListener {

    final UserExperienceActivity activity;

    UserExperienceCancelListener(UserExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
