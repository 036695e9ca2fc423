/*
 * Runnable that simulates a click on the given SwitchEx by calling performClick when it runs.
 */
package com.mitara.clock.view;

final class SwitchExClickRunnable implements Runnable {
    final SwitchEx switchEx;

    SwitchExClickRunnable(SwitchEx switchView) {
        this.switchEx = switchView;
    }

    @Override
    public void run() {
        this.switchEx.performClick();
    }
}
