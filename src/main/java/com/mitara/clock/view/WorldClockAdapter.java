/*
 * List adapter that serves the list view's worldClocks as SmallWorldClockViewGroup rows and, as
 * the drag-sort data source, reorders them. A move updates the in-memory list and refreshes the
 * list at once. It then queues the database write on BackgroundExecutor. Each row takes its check
 * state from the list's selectedIds, and the adapter records which view shows the selected
 * position.
 */
package com.mitara.clock.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mitara.clock.WorldClock;
import com.mitara.clock.BackgroundExecutor;
import com.mitara.clock.drag.DragSortDataSource;

/**
 * Adapter over listView.worldClocks that also reorders items for drag-sort.
 */
final class WorldClockAdapter extends BaseAdapter implements DragSortDataSource {

    final WorldClockListView listView;

    WorldClockAdapter(final WorldClockListView listView){
        this.listView = listView;
    }

    public WorldClock getWorldClock(int position) {
        // Returns null for a null or empty list or a negative position; getItem and getItemId both
        // go through this check.
        if (listView.worldClocks == null || listView.worldClocks.size() <= 0 || position < 0) {
            return null;
        }
        return listView.worldClocks.get(position);
    }

    @Override
    public void moveItem(int from, int to) {
        // Equal positions do nothing, so dropping an item back in place triggers no refresh and no
        // write.
        if (listView.worldClocks == null || from == to) {
            return;
        }
        // Both clocks are captured before the list changes. For example, moving [A, B, C] from 0
        // to 2 records A and C; the removal gives [B, C] and the insertion at 2 gives [B, C, A].
        WorldClock movedClock = listView.worldClocks.get(from);
        WorldClock displacedClock = listView.worldClocks.get(to);
        listView.worldClocks.remove(from);
        listView.worldClocks.add(to, movedClock);
        listView.adapter.notifyDataSetChanged();
        // The write is queued after the refresh, so the screen shows the new order before it is
        // stored.
        BackgroundExecutor.execute(new MoveClockRunnable(this,
                        movedClock, displacedClock));
    }

    @Override
    public int getCount() {
        return listView.worldClocks == null ? 0 : listView.worldClocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getWorldClock(position);
    }

    @Override
    public long getItemId(int position) {
        WorldClock clock = getWorldClock(position);
        // -1 stands for a position that has no clock.
        return clock == null ? -1 : clock.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorldClock clock = listView.worldClocks.get(position);
        SmallWorldClockViewGroup view = (SmallWorldClockViewGroup) convertView;
        // A recycled row is rebound unless its tag is Boolean true, which forces a fresh row; the
        // new row's tag is then cleared.
        if (view == null
                || (view.getTag() instanceof Boolean && (Boolean) (view.getTag()))) {
            view = SmallWorldClockViewGroup.create(listView.getContext(), clock);
            view.setTag(null);
        } else {
            view.bind(clock);
        }

        // Either flag leads to onResult(false) on the row.
        if (listView.handSwitch) {
            view.onResult(false);
        } else if (listView.sensorsDisabled) {
            view.onResult(false);
        }

        CheckBox checkBox = view.checkBox;
        // Check state comes from selectedIds rather than the recycled view, so checks stay with
        // clocks, not rows.
        if (listView.selectedIds.contains(clock.getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Keeps transformView pointing at the live view for the selected row after recycling.
        if (position == listView.selectPosition) {
            listView.transformView = view;
        }
        return view;
    }
}
