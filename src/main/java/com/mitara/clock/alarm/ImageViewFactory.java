/*
 * Supplies a ViewSwitcher with ImageViews scaled to fit centre in a wrap-content FrameLayout. Each
 * view is built from the fragment's activity, so the fragment must be attached when the switcher
 * asks for views.
 */
package com.mitara.clock.alarm;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageViewFactory implements ViewSwitcher.ViewFactory {
    final StopwatchFragment fragment;

    ImageViewFactory(StopwatchFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public View makeView() {
        ImageView iv = new ImageView(fragment.getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return iv;
    }
}
