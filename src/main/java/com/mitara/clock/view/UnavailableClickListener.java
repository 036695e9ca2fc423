package com.mitara.clock.view;

import android.view.View;

/**
 * Tap on a share target whose app is not installed: there is nothing to send to, so it does
 * nothing, as the greyed icon shows.
 */
class UnavailableClickListener implements View.OnClickListener {
    final ShareAdapter adapter;

    UnavailableClickListener(ShareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
