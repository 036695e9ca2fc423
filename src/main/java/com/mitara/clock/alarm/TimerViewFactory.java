/*
 * Gives the ViewSwitcher a new ImageView, built on the fragment's activity, each time the switcher
 * asks for a child view.
 */
package com.mitara.clock.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class TimerViewFactory implements ViewSwitcher.ViewFactory {
    final TimerFragment timerFragment;

    TimerViewFactory(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public View makeView() {
        return new ImageView(timerFragment.getActivity());
    }
}
