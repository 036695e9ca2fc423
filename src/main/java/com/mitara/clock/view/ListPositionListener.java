/*
 * Implements PositionListener with an empty callback, so position changes are ignored.
 */
package com.mitara.clock.view;

class ListPositionListener implements PositionListener {
    final AlarmListView list;

    ListPositionListener(AlarmListView list) {
        this.list = list;
    }

    public void onPositionChanged(int position) {
    }
}
