/*
 * Confirm handler for the label dialog: reads the edited text, puts the cursor at its end and
 * hands the text to AddAlarm.updateLabel.
 */
package com.mitara.clock.activity;

import android.content.DialogInterface;

class LabelConfirmListener implements DialogInterface.OnClickListener {
    final AddAlarm owner;

    LabelConfirmListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String label = owner.labelEdit.getText().toString();
        owner.labelEdit.setSelection(label.length());
        owner.updateLabel(label);
    }
}
