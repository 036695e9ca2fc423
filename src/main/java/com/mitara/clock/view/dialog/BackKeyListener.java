/*
 * Makes a dialog's back key act as the host activity's back press. It returns true for every key,
 * so the dialog itself never handles one.
 */
package com.mitara.clock.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener for dialog back key pressed.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;

    BackKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Firing only on ACTION_UP means one press calls onBackPressed once, not once for key down
        // and again for key up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.onBackPressed();
        }
        return true;
    }
}
