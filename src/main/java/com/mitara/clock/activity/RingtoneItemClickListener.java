/*
 * Makes the tapped row the selection, toggles its preview with no delay, redraws the list and
 * records the row's URI as the result to return.
 */
package com.mitara.clock.activity;

import android.view.View;
import android.widget.AdapterView;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

    final RingtoneSettingsActivity activity;

    RingtoneItemClickListener(RingtoneSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Rows that report id -1 are ignored.
        if (id != -1) {
            activity.selectedPos = pos;
            activity.togglePreview(activity.selectedPos, 0);
            activity.adapter.notifyDataSetChanged();
            activity.selectUri(activity.getUriAt(activity.selectedPos));
        }
    }
}
