/*
 * Second step of WorldClockPageSelectTask: once the page has switched, it sets the owning
 * fragment's tab bar back to tab 0.
 */
package com.mitara.clock.alarm;

class WorldClockPageResetTask implements Runnable {
    final WorldClockPageSelectTask task;

    WorldClockPageResetTask(WorldClockPageSelectTask switchTask) {

        task = switchTask;
    }

    @Override
    public void run() {
        task.fragment.tabView.setSelect(0);

    }

}
