package com.mitara.clock.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Keeps the label dialog's OK button enabled only while the label holds non-blank text, as
 * updateLabel allows saving only then.
 */
class LabelTextWatcher implements TextWatcher {
    final AddAlarm owner;

    LabelTextWatcher(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.labelDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            owner.labelDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }
    }
}
