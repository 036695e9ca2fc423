/*
 * Item click listener for the alarm list. Rapid repeat clicks are ignored. The clicked position is
 * turned into an alarm index and the clicked view is recorded. In edit mode the alarm is opened
 * for editing; otherwise the list's callback gets the alarm id.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.AdapterView;

import com.mitara.clock.Alarm;
import com.mitara.clock.ClickThrottle;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final AlarmListView list;

    ItemClickHandler(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(ClickThrottle.isWithinShortInterval()){
            return;
        }
        // Header rows come before the alarms. For example, position 3 with one header is alarm
        // index 2.
        int itemPosition = position - list.getHeaderViewsCount();
        // clickPosition and selectedView are stored before the range check, so a header click
        // still records a negative position.
        list.clickPosition = itemPosition;
        list.selectedView = view;
        if (itemPosition >= 0 && itemPosition < list.alarms.size()) {
            Alarm alarm = list.alarms.get(itemPosition);
            if (list.editMode) {
                list.editAlarm(alarm);
            } else {
                list.notifyCallBack(alarm.id);
            }
        }
    }
}
