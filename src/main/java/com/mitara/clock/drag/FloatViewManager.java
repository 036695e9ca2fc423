package com.mitara.clock.drag;

import android.graphics.Point;
import android.view.View;

/**
 * Reports the visible position range and child views, and provides hooks to drag or remove the
 * float view.
 */
public interface FloatViewManager {
    public abstract int getFirstPosition();
    public abstract int getLastPosition();
    public abstract void removeFloatView(View view);
    public abstract View getChildView(int position);
    public abstract void dragFloatView(View view, Point local, Point global);
}
