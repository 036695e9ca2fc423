/*
 * Key listener for the location permission dialog. It finishes the hosting activity when the back
 * key reaches the dialog, and it never consumes the event.
 */
package com.mitara.clock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
    final LocationHelper owner;
    final Context context;
    BackKeyListener(LocationHelper locationhelper, Context context){
        super();
        owner = locationhelper;
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int keyCode, KeyEvent paramKeyEvent) {
        // 4 is the value of KeyEvent.KEYCODE_BACK. The key action is not checked, so both press
        // and release call finish. The context must be an Activity, or the cast throws.
        if (keyCode == 4 && context != null) {
            ((Activity) context).finish();
        }
        return false;
    }
}
