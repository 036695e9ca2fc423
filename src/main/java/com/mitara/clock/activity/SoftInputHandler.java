/*
 * Main-thread handler for the add-alarm screen. On message 1 it brings up the soft keyboard for
 * the label field while the label dialog is showing, and other messages do nothing.
 */
package com.mitara.clock.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class SoftInputHandler extends Handler{
    
    final AddAlarm activity;

    SoftInputHandler(AddAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // When the dialog is missing or hidden, the case falls through to default and
                // nothing happens.
                if ((activity.labelDialog != null) && activity.labelDialog.isShowing()) {
                    InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(activity.labelEdit, 0);
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    break;
                }
            default:
                break;
        }
    }
}
