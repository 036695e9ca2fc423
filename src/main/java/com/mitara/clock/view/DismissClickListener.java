/*
 * Click handler that only dismisses its MenuDialog; MenuDialog puts it on both cancel buttons
 * until setCancelListener replaces it.
 */
package com.mitara.clock.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MenuDialog dialog;

    DismissClickListener(final MenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
