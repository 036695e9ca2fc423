/*
 * Writes each switch change straight to the stored plan setting through the activity, so there is
 * no separate save step.
 */
package com.mitara.clock.activity;

import android.widget.CompoundButton;

class UserExperienceSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final UserExperienceActivity activity;

    UserExperienceSwitchListener(UserExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.setExperiencePlan(checked);
    }
}
