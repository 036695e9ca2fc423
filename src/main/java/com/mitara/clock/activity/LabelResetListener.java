/*
 * Dialog handler that puts the AddAlarm's stored label back into the edit field and places the
 * cursor after its last character, discarding typed changes.
 */
package com.mitara.clock.activity;

import android.content.DialogInterface;

    class LabelResetListener implements DialogInterface.OnClickListener {

        final AddAlarm owner;

        LabelResetListener(AddAlarm alarm) {
            owner = alarm;
        }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                owner.labelEdit.setText(owner.label);
                owner.labelEdit.setSelection(owner.label.length());
            }
        }
