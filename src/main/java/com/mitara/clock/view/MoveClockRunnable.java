/*
 * Background task that stores a drag-sort reorder by passing the moved and displaced clocks' ids
 * and sort orders to WorldClockDb.moveClock, using the list view's context.
 */
package com.mitara.clock.view;

import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockDb;

class MoveClockRunnable implements Runnable {

    final WorldClockAdapter adapter;
    final WorldClock movedClock;
    final WorldClock displacedClock;

    MoveClockRunnable(final WorldClockAdapter adapter,
            final WorldClock movedClock, final WorldClock displacedClock){
        this.adapter = adapter;
        this.movedClock = movedClock;
        this.displacedClock = displacedClock;
    }

    @Override
    public void run() {
        // These sort orders are the clocks' own values; WorldClockAdapter.moveItem reorders only
        // the list and does not change them before queuing this task.
        WorldClockDb.moveClock(adapter.listView.getContext(),
                movedClock.getSortOrder(), movedClock.getId(),
                displacedClock.getSortOrder(),
                displacedClock.getId());
    }
}
