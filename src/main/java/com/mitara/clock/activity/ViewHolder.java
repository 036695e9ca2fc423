/*
 * Per-row cache for the ringtone list: child views found once at inflation, plus the item the row
 * currently shows.
 */
package com.mitara.clock.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView background, removeButton, selectedIcon;
    TextView titleView;
    RingtoneItem item;
    final RingtoneListAdapter adapter;

    ViewHolder(RingtoneListAdapter adapter) {
        this.adapter = adapter;
    }
}
