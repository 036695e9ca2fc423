/*
 * Builds and shows a confirmation menu dialog for deleting the view group's city, titled with the
 * city's name. Its confirm button runs ConfirmDeleteCityListener.
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClickThrottle;

public class DeleteCityClickListener implements View.OnClickListener {
    final WorldClockViewGroup viewGroup;

    public DeleteCityClickListener(WorldClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isWithinShortInterval()) {
            return;
        }

        // The new dialog is stored on the view group, replacing any earlier reference.
        viewGroup.popupDialog = new MenuDialog(viewGroup.getContext());

        // delete_city_title is a format pattern, and the city name fills its placeholder.
        String title = String.format(viewGroup.getContext().getString(R.string.delete_city_title), viewGroup.worldClock.getCityName());
        viewGroup.popupDialog.setTitle(title);

        viewGroup.popupDialog.setButtonText(R.string.delete_confirm, new ConfirmDeleteCityListener(this));

        viewGroup.popupDialog.show();

    }
}
