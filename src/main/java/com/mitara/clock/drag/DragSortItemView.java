package com.mitara.clock.drag;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one row of a DragSortListView. It takes the height the list gives it and lays its row at
 * the top or at the bottom, so the rest is the gap where the dragged row would drop.
 */
public class DragSortItemView extends ViewGroup {
    private int gravity = Gravity.TOP;

    public DragSortItemView(Context context) {
        super(context);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View child = getChildAt(0);
        if (child == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : child.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int childHeight = child.getMeasuredHeight();
        int top = gravity == Gravity.TOP ? 0 : getMeasuredHeight() - childHeight;
        child.layout(0, top, getMeasuredWidth(), top + childHeight);
    }
}
