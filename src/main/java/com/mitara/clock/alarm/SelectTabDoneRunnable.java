/*
 * Sets the timer fragment's tab bar selection back to 3 once a page switch has been posted.
 */
package com.mitara.clock.alarm;

class SelectTabDoneRunnable implements Runnable {
    final SelectTabRunnable2 parentRunnable;
    SelectTabDoneRunnable(SelectTabRunnable2 runnable) { parentRunnable=runnable; }
    @Override
    public void run() { parentRunnable.fragment.tabView.setSelect(3); }
}
