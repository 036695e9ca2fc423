/*
 * Enables the more-info screen's update view while an update is needed and disables it otherwise,
 * each time the updater reports a change.
 */
package com.mitara.clock.activity;

import com.draberen.updater.UpdateStateListener;

class MoreInfoEnableListener implements UpdateStateListener {

    final MoreInfoActivity activity;

    MoreInfoEnableListener(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNeedUpdateChanged(boolean isNeedUpdate) {
        activity.updateView.setEnabled(isNeedUpdate);
    }
}
