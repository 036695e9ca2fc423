package com.mitara.clock.alarm;

import android.content.DialogInterface;

/**
 * Makes the action view clickable again whenever the dialog closes, by any means of dismissal.
 */
class EnableClickOnDismissListener implements DialogInterface.OnDismissListener {
    final AlarmDeleteClickListener clickListener;
    EnableClickOnDismissListener(AlarmDeleteClickListener deleteclicklis) {
        clickListener = deleteclicklis;
    }
    public void onDismiss(DialogInterface dialog) {
        clickListener.fragment.actionView.setClickable(true);
    }
}
