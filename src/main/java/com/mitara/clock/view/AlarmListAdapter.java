/*
 * Adapter that serves alarms from the owning list's alarms field as reusable
 * SmallAlarmClockViewGroup rows. It also sets each row's checkbox from the list's selectedIds. It
 * records the row at the list's clickPosition back into the list as selectedView.
 */
package com.mitara.clock.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mitara.clock.Alarm;

final class AlarmListAdapter extends BaseAdapter {
    final AlarmListView list;

    AlarmListAdapter(AlarmListView list) {
        this.list = list;
    }

    /**
     * Returns null when the list is null or empty or the position is negative, so getItem and
     * getItemId can report a missing row.
     */
    public Alarm getAlarmAt(int position) {
        return list.alarms != null && list.alarms.size() > 0 && position >= 0 ? list.alarms.get(position) : null;
    }

    @Override
    public int getCount() {
        return list.alarms == null ? 0 : list.alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlarmAt(position);
    }

    @Override
    public long getItemId(int position) {
        Alarm alarm = getAlarmAt(position);
        // Rows without an alarm get the id -1.
        return alarm == null ? -1 : alarm.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Alarm alarm = list.alarms.get(position);
        SmallAlarmClockViewGroup group = (SmallAlarmClockViewGroup) convertView;
        // A tag of true marks a row that must not be reused, such as an item whose delete
        // animation has ended, so a fresh row is built in its place.
        if (group == null || (group.getTag() instanceof Boolean && (boolean) group.getTag())) {
            group = SmallAlarmClockViewGroup.create(list.getContext(), alarm);
            // Clearing the tag makes the new row eligible for later recycling.
            group.setTag(null);
            list.log("getView:new");
        } else {
            group.bind(alarm);
            list.log("getView:recycle");
        }
        CheckBox check = group.checkBox;
        // Both branches set the check state, so a recycled row never keeps the check from the
        // alarm it showed before.
        if (list.selectedIds.contains(alarm.id)) {
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }
        // Rebuilding or recycling rows can change which view shows the clicked position, so the
        // list's reference is refreshed here.
        if (position == list.clickPosition) {
            list.selectedView = group;
        }
        return group;
    }
}
