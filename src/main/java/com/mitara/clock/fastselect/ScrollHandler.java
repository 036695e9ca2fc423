/*
 * Runs FastSelector's auto-scroll loop on the main looper: each message scrolls by arg1 over arg2
 * milliseconds and posts itself again after arg2.
 */
package com.mitara.clock.fastselect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.clock.Logger;

class ScrollHandler extends Handler {
    final FastSelector selector;

    ScrollHandler(FastSelector selector, Looper l) {
        super(l);
        this.selector = selector;
    }

    @Override
    public void handleMessage(Message msg) {
        int dis = msg.arg1;
        int duration = msg.arg2;
        // The loop stops once scrolling is cleared or the list cannot scroll by dis; each step
        // first applies checkedState to the item under lastEvent.
        if (selector.scrolling && selector.listener.canScrollBy(dis)) {
            Logger.log("FastSelector", "smoothScrollBy, distance:" + dis + ", duration:" + duration);
            int position = selector.listener.getPositionAt(selector.lastEvent);
            selector.listener.setItemChecked(position, selector.checkedState);
            selector.listener.smoothScrollBy2(dis, duration);
            selector.scrollHandler.sendMessageDelayed(
                    selector.scrollHandler.obtainMessage(0, dis, duration), duration);
        }
        super.handleMessage(msg);
    }
}
