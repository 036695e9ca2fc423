/*
 * Position listener tied to a WorldClockListView; onPositionChanged leaves the view as it is.
 */
package com.mitara.clock.view;

class WorldClockListViewCallback implements OnPositionChangedListener {
    final WorldClockListView view;

    WorldClockListViewCallback(WorldClockListView listView) {
        this.view = listView;
    }

    @Override
    public void onPositionChanged(int position) {
    }
}
