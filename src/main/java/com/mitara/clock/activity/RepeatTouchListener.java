/*
 * Lets the user drag a finger along the repeat-day list to set several rows in one gesture. Each
 * event is mapped to a row by binary-searching cached child tops. The down event picks the target
 * state as the opposite of the touched row. Every newly entered row is then set to that state in
 * both the ListView and the RepeatDays object.
 */
package com.mitara.clock.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mitara.clock.RepeatDays;

import java.util.Arrays;

public class RepeatTouchListener implements View.OnTouchListener {
    private int downY;
    /**
     * Top pixel of each list child, filled on the first touch that finds children and reused after
     * that.
     */
    private int[] itemTops;
    private boolean checkValue;
    /**
     * Last row changed in this gesture, so staying on one row changes it only once.
     */
    private int lastPosition;
    private ListView listView;
    private RepeatDays listener;
    final AddAlarm owner;

    public RepeatTouchListener(AddAlarm alarm, ListView listView, RepeatDays listener) {
        owner = alarm;
        lastPosition = -1;
        this.checkValue = false;
        this.listView = listView;
        this.listener = listener;
    }

    private int findPosition(MotionEvent event) {
        int position = -1;
        if (listView.getChildCount() > 0) {
            if (itemTops == null) {
                cacheChildTops();
            }
            int y = (int) event.getY();
            position = Arrays.binarySearch(itemTops, y);
            // Example: with tops {0, 50, 100}, y 75 gives -3, and -(-3)-2 is 1; y -5 gives -1,
            // which maps to -1, meaning no row.
            if (position <= -1) {
                // not an exact top: take the child whose top lies above y
                position = -position - 2;
            }
        }
        return position;
    }

    private void cacheChildTops() {
        int count = listView.getChildCount();
        itemTops = new int[count];
        for (int i = 0; i < count; i++) {
            View v = listView.getChildAt(i);
            itemTops[i] = v.getTop();
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int position = findPosition(event);
        // Events that map to row 7 change nothing.
        if (position != 7) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastPosition = -1;
                downY = -1;
                checkValue = !listView.isItemChecked(position);
            }
            // Needs a real row that differs from the last one changed, so a drag sets each row
            // once with the state chosen on down.
            if (event.getY() != downY && position >= 0 && lastPosition != position) {
                listView.setItemChecked(position, checkValue);
                lastPosition = position;
                listener.setDay(position, checkValue);
                owner.debugLog("pos:" + position + ",checked:" + checkValue);
            }
        }

        // Returning true consumes every event, so the ListView never gets these touches for its
        // own handling.
        return true;
    }

}
