/*
 * Handles a tap on the alarm delete control by opening a confirmation dialog whose title depends
 * on how many alarms are selected. Confirming hands off to AlarmDeleteConfirmListener, and
 * dismissing restores the edit button.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.view.MenuDialog;

class AlarmDeleteClickListener implements View.OnClickListener {
    final AlarmFragment fragment;

    AlarmDeleteClickListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void onClick(View arg0) {
        AlarmFragment.log("delete OnClickListener");
        // Taps that arrive within the short throttle interval are ignored.
        if (!ClickThrottle.isWithinShortInterval()) {
            // The edit button stays unclickable while the dialog is up, and the dismiss listener
            // set below turns it back on.
            this.fragment.editButton.setClickable(false);
            this.fragment.dialog = new MenuDialog(this.fragment.getActivity());
            // Exactly one selected alarm picks the singular title, while zero or several pick the
            // plural.
            if (this.fragment.alarmListView.getSelectedSize() == 1) {
                this.fragment.dialog.setTitle(R.string.delete_alarmlist_title_singular);
            } else {
                this.fragment.dialog.setTitle(R.string.delete_alarmlist_title_plural);
            }
            this.fragment.dialog.setButtonText(R.string.delete_confirm, new AlarmDeleteConfirmListener(this));
            this.fragment.dialog.setOnDismissListener(new EnableClickOnDismissListener(this));
            this.fragment.dialog.show();
        }
    }
}
