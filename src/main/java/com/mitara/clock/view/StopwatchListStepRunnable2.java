/*
 * Steps to the next stopwatch record. If recordCount lies outside 0..size-1, it logs recordCount
 * and the list size and returns.
 */
package com.mitara.clock.view;

import android.util.Log;

class StopwatchListStepRunnable2 implements Runnable {
    final StopwatchListView view;

    StopwatchListStepRunnable2(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        if (this.view.recordCount < 0 || this.view.recordCount >= this.view.recordList.size()) {
            this.view.logMessage("index, size" + this.view.recordCount + "," + this.view.recordList.size());
            Log.e("StopwatchListView", "mIndex is out of boundary!!");
            return;
        }
        // Post-increment: with recordCount 0 and two records, record 0 is shown and recordCount
        // becomes 1 for the next run.
        this.view.scrollToStep((String) this.view.recordList.get(this.view.recordCount++));
    }
}
