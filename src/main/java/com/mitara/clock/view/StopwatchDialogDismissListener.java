/*
 * Click handler that dismisses the owning list view's menuDialog; it does not look at the clicked
 * View argument.
 */
package com.mitara.clock.view;

import android.view.View;

class StopwatchDialogDismissListener implements View.OnClickListener {
    final StopwatchListView view;

    StopwatchDialogDismissListener(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void onClick(View view) {
        this.view.menuDialog.dismiss();
    }
}
