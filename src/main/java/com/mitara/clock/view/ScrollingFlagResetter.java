/*
 * Runnable that sets the list's sensorsDisabled flag to true; WorldClockAdapter then calls
 * onResult(false) on every row it builds.
 */
package com.mitara.clock.view;

class ScrollingFlagResetter implements Runnable {

    final WorldClockListView worldListView;

    ScrollingFlagResetter(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void run() {
         worldListView.sensorsDisabled = true;
    }
}
