package com.mitara.clock.view;

import android.util.Log;

/**
 * Same as StopwatchListStepRunnable: shows records[index], then advances.
 */
class StopwatchListStepRunnable2 implements Runnable {
    final StopwatchListView view;

    StopwatchListStepRunnable2(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void run() {
        // Guards both a negative index and one past the end, e.g. index 5 with 5 records.
        if (this.view.index < 0 || this.view.index >= this.view.records.size()) {
            this.view.log("index, size" + this.view.index + "," + this.view.records.size());
            Log.e("StopwatchListView", "mIndex is out of boundary!!");
            return;
        }
        this.view.showRecord((String) this.view.records.get(this.view.index++));
    }
}
