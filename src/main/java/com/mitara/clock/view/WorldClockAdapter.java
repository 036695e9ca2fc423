package com.mitara.clock.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mitara.clock.WorldClock;
import com.mitara.clock.BackgroundExecutor;
import com.mitara.clock.drag.DragSortDataSource;

/**
 * Adapter over listView.clocks that also reorders items for drag-sort.
 */
final class WorldClockAdapter extends BaseAdapter implements DragSortDataSource {

    final WorldClockListView listView;

    WorldClockAdapter(final WorldClockListView listView){
        this.listView = listView;
    }

    public WorldClock getWorldClock(int position) {
        // An empty list or negative position yields null, but a position past the end still
        // throws.
        if (listView.clocks == null || listView.clocks.size() <= 0 || position < 0) {
            return null;
        }
        return listView.clocks.get(position);
    }

    @Override
    public void moveItem(int from, int to) {
        if (listView.clocks == null || from == to) {
            return;
        }
        WorldClock movedClock = listView.clocks.get(from);
        // Both clocks are read before the list changes, so the database gets the sort orders from
        // before the move.
        WorldClock displacedClock = listView.clocks.get(to);
        listView.clocks.remove(from);
        listView.clocks.add(to, movedClock);
        listView.adapter.notifyDataSetChanged();
        BackgroundExecutor.execute(new MoveClockRunnable(this,
                        movedClock, displacedClock));
    }

    @Override
    public int getCount() {
        return listView.clocks == null ? 0 : listView.clocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getWorldClock(position);
    }

    @Override
    public long getItemId(int position) {
        WorldClock clock = getWorldClock(position);
        // Rows with no clock report id -1.
        return clock == null ? -1 : clock.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorldClock clock = listView.clocks.get(position);
        SmallWorldClockViewGroup view = (SmallWorldClockViewGroup) convertView;
        // A convertView tagged Boolean true is not reused and a new view is built, with the tag
        // cleared.
        if (view == null
                || (view.getTag() instanceof Boolean && (Boolean) (view.getTag()))) {
            view = SmallWorldClockViewGroup.create(listView.getContext(), clock);
            view.setTag(null);
        } else {
            view.bind(clock);
        }

        if (listView.editFlag) {
            view.onResult(false);
        } else if (listView.scrollFlag) {
            view.onResult(false);
        }

        CheckBox checkBox = view.checkBox;
        // Check state comes from checkedIds rather than the recycled view, so checks stay with
        // clocks, not rows.
        if (listView.checkedIds.contains(clock.getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Keeps selectedView pointing at the live view for the selected row after recycling.
        if (position == listView.selectedPosition) {
            listView.selectedView = view;
        }
        return view;
    }
}
