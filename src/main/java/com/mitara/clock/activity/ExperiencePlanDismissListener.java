/*
 * Dismisses the experience plan content screen by finishing the activity passed in, and holds no
 * other state.
 */
package com.mitara.clock.activity;

import android.view.View;

class ExperiencePlanDismissListener implements View.OnClickListener {

    final ExperiencePlanContentActivity activity;

    ExperiencePlanDismissListener(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
