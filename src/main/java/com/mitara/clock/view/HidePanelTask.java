/*
 * Runnable that hides the share panel. Over 300 ms it fades shareMask to transparent and slides
 * shareLayout downward, with a PanelHideListener attached to the slide.
 */
package com.mitara.clock.view;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

class HidePanelTask implements Runnable {
    final ShareHelper panel;

    HidePanelTask(ShareHelper panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        DecelerateInterpolator acc = new DecelerateInterpolator();
        panel.shareMask.animate().setDuration(300).
                setInterpolator(acc).alpha(0.0f);
        // The layout is made visible first so the slide-out can be seen.
        panel.shareLayout.setVisibility(View.VISIBLE);

        panel.shareLayout.animate().setDuration(300).
                setInterpolator(acc).
                translationY(panel.shareLayout.getBottom())
                .setListener(new PanelHideListener(this));
    }
}
