/*
 * Wraps a click listener so the MenuDialog is dismissed first and the wrapped listener, which must
 * not be null, then gets the same view; setOkButton installs it.
 */
package com.mitara.clock.view;

import android.view.View;

class DismissThenClickListener implements View.OnClickListener {
    final MenuDialog dialog;
    final View.OnClickListener listener;

    DismissThenClickListener(final MenuDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onClick(v);
    }
}
