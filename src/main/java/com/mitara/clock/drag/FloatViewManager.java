package com.mitara.clock.drag;

import android.graphics.Point;
import android.view.View;

/**
 * Creates, moves and destroys the float view of a drag, and reports the heights of the shadows
 * drawn above and below the row in it.
 */
public interface FloatViewManager {
    public abstract int getFirstPosition();
    public abstract int getLastPosition();
    public abstract void onDestroyFloatView(View view);
    public abstract View onCreateFloatView(int position);
    public abstract void onDragFloatView(View view, Point local, Point global);
}
