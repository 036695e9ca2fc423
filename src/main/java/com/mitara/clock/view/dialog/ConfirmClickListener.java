/*
 * Handles the plan dialog's confirm click: it stores the checkbox choice, reports it, and marks
 * first entry as done.
 */
package com.mitara.clock.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Listener for confirm button clicked.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final CheckBox checkBox;
    final Activity activity;

    ConfirmClickListener(AlertDialog dialog, CheckBox checkBox, Activity activity) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Avoid click many times.
        if (dialog.isShowing()) {
            // dismiss makes isShowing false, so later clicks skip this block and the choice is
            // saved and uploaded once.
            dialog.dismiss();
            boolean agreed = checkBox.isChecked();
            // This must come before uploadAgreement, which reads this flag into the report; commit
            // writes it synchronously.
            PlanUtils.setPlanEnabled(activity, agreed);
            UserExperiencePlan.uploadAgreement(activity);
            PlanUtils.markNotFirstEnter(activity);
        }
    }
}
