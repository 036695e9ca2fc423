/*
 * Applies checked states to a SwitchEx from messages. A message with what == 1 unboxes msg.obj as
 * a Boolean, so a null obj throws, and calls applyChecked with false. Other messages are dropped,
 * and so are posted Runnables, because dispatchMessage is overridden.
 */
package com.mitara.clock.view;

import android.os.Handler;
import android.os.Message;

class SwitchExHandler extends Handler {

    final SwitchEx switchEx;

    SwitchExHandler(SwitchEx switchEx) {
        this.switchEx = switchEx;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            boolean value = (Boolean) msg.obj;
            switchEx.applyChecked(value, false);
        }
    }

}
