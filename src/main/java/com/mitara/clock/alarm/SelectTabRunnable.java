/*
 * Selects tab 2 on the owner, reached through the page task that SelectPageRunnable posts.
 */
package com.mitara.clock.alarm;

class SelectTabRunnable implements Runnable {
    final SelectPageRunnable task;

    SelectTabRunnable(SelectPageRunnable selectpageruntask) {
        task = selectpageruntask;
    }

    public void run() {
        task.owner.tabView.setSelect(2);
    }
}
