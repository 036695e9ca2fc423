/*
 * Posted from onPageFocusLost. For any target other than 3, it switches the activity's page when
 * the fragment is attached, then queues a reset of the tab bar selection.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.activity.ClockActivity;

class SelectTabRunnable2 implements Runnable {
    final TimerFragment fragment;
    final int tabIndex;
    SelectTabRunnable2(TimerFragment frag, int tab) { fragment = frag; tabIndex=tab; }
    @Override
    public void run() {
        if (tabIndex != 3) {
            if (fragment.getActivity() != null) {
                ((ClockActivity) fragment.getActivity()).switchPage(tabIndex);
            }
            TimerFragment.mainHandler.post(new SelectTabDoneRunnable(this));
        }
    }
}
