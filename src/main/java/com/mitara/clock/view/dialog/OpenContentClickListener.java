/*
 * Opens the plan's content page when the dialog's link text is clicked, leaving the dialog itself
 * as it is.
 */
package com.mitara.clock.view.dialog;

import android.app.Activity;
import android.view.View;

/**
 * Listener for open content button clicked.
 */
final class OpenContentClickListener implements View.OnClickListener {
    final Activity activity;

    OpenContentClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserExperiencePlan.openContentPage(activity);
    }
}
