package com.mitara.clock.view;

import android.util.Log;

/**
 * Shows the record at index and then advances it by one.
 */
class StopwatchListStepRunnable implements Runnable {
    final StopwatchListView view;

    StopwatchListStepRunnable(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        // Out-of-range index is logged and skipped, so an empty list shows nothing and no
        // exception is thrown.
        if (this.view.index < 0 || this.view.index >= this.view.records.size()) {
            this.view.log("index, size" + this.view.index + "," + this.view.records.size());
            Log.e("StopwatchListView", "mIndex is out of boundary!!");
            return;
        }
        this.view.showRecord((String) this.view.records.get(this.view.index++));
    }
}
