/*
 * Stores a checked value when it is built and later applies it to the SwitchEx through
 * applyChecked, passing false as the second argument.
 */
package com.mitara.clock.view;

class SwitchExToggleRunnable implements Runnable {
    final boolean checked;
    final SwitchEx switchEx;

    SwitchExToggleRunnable(SwitchEx switchView, boolean z) {
        this.switchEx = switchView;
        this.checked = z;
    }

    @Override
    public void run() {
        this.switchEx.applyChecked(this.checked, false);
    }
}
