/*
 * Returns the picker's current selection to the caller: it puts selectedUri under the standard
 * picked-ringtone extra, reports RESULT_OK and finishes the activity.
 */
package com.mitara.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

class RingtoneConfirmListener implements View.OnClickListener {

    final RingtoneSettingsActivity activity;

    RingtoneConfirmListener(RingtoneSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // selectedUri is null when the silent row was chosen, so that is what the caller receives
        // in that case.
        result.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, activity.selectedUri);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
