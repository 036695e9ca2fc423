/*
 * Closes the experience plan content screen by finishing its activity and keeps no state of its
 * own.
 */
package com.mitara.clock.activity;

import android.view.View;

class ExperiencePlanCloseListener implements View.OnClickListener {

    final ExperiencePlanContentActivity activity;

    ExperiencePlanCloseListener(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
