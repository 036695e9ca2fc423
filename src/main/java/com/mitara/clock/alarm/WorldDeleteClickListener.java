/*
 * Opens the delete confirmation dialog for the selected world clocks, with a singular or plural
 * title chosen by selection size. Confirming runs WorldDeleteConfirmListener, and any dismissal
 * turns the edit button back on.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.view.MenuDialog;

class WorldDeleteClickListener implements View.OnClickListener {
    final WorldClockFragment fragment;

    WorldDeleteClickListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onClick(View arg0) {
        WorldClockFragment.log("mDelete onClick");
        // Requires a tap outside the short throttle interval, list mode, an existing list and a
        // dragState other than 4.
        if (!ClickThrottle.isWithinShortInterval() && this.fragment.displayMode != WorldViewMode.VIEW_PAGER && this.fragment.listView != null && this.fragment.listView.dragState != 4) {
            // Stays blocked until DeleteDismissListener or WorldDeleteResetRunnable makes it
            // clickable again.
            this.fragment.editButton.setClickable(false);
            this.fragment.dialog = new MenuDialog(this.fragment.getActivity());
            // One selected clock gives the singular title; zero or two or more give the plural.
            if (this.fragment.listView.getSelectedSize() == 1) {
                this.fragment.dialog.setTitle(R.string.delete_citylist_title_singular);
            } else {
                this.fragment.dialog.setTitle(R.string.delete_citylist_title_plural);
            }
            this.fragment.dialog.setButtonText(R.string.delete_confirm, new WorldDeleteConfirmListener(this));
            this.fragment.dialog.setOnDismissListener(new DeleteDismissListener(this));
            this.fragment.dialog.show();
        }
    }
}
