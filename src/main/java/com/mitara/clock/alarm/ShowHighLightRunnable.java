/*
 * Hides the highlight view over 100 ms through hideView. onPageFocusLost posts this after 200 ms.
 */
package com.mitara.clock.alarm;

class ShowHighLightRunnable implements Runnable {
    final TimerFragment fragment;
    ShowHighLightRunnable(TimerFragment frag) { fragment=frag; }
    @Override
    public void run() { fragment.hideView(fragment.highLightView, 100); }
}
