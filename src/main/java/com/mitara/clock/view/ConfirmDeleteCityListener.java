/*
 * On click, deletes the world clock shown by the delete listener's view group from WorldClockDb by
 * its id. It reaches that view group through the listener's field.
 */
package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.WorldClockDb;

class ConfirmDeleteCityListener implements View.OnClickListener {
    final DeleteCityClickListener deleteListener;

    ConfirmDeleteCityListener(DeleteCityClickListener deleteListener) {
        super();
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View view) {
        WorldClockDb.deleteClock(deleteListener.viewGroup.getContext(), deleteListener.viewGroup.worldClock.getId());
    }
}
