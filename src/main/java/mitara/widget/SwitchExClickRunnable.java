/*
 * Runnable that calls performClick on the SwitchEx given at construction, once per run.
 */
package mitara.widget;

final class SwitchExClickRunnable implements Runnable {

    final SwitchEx switchEx;

    SwitchExClickRunnable(SwitchEx switchEx) {
        this.switchEx = switchEx;
    }

    @Override
    public void run() {
        switchEx.performClick();
    }

}
