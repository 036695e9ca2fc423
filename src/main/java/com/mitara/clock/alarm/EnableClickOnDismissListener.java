package com.mitara.clock.alarm;

import android.content.DialogInterface;

/**
 * Makes the edit button clickable again whenever the dialog closes, by any means of dismissal.
 */
class EnableClickOnDismissListener implements DialogInterface.OnDismissListener {
    final AlarmDeleteClickListener clickListener;
    EnableClickOnDismissListener(AlarmDeleteClickListener deleteclicklis) {
        clickListener = deleteclicklis;
    }
    public void onDismiss(DialogInterface dialog) {
        clickListener.fragment.editButton.setClickable(true);
    }
}
