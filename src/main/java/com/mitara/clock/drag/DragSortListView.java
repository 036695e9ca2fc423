package com.mitara.clock.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place by their handle. The dragged row is drawn
 * as a float view over the list; the row it came from collapses and the row at the drop place
 * opens a gap for it. On release the float view slides into the gap and the adapter, when it is a
 * DragSortDataSource, is told to move the item.
 */
public class DragSortListView extends ListView {
    /** 0 idle, 1 removing, 2 dropping, 4 dragging. */
    public int dragState = 0;
    /** Top left of the float view. */
    final Point floatLoc = new Point();
    final Point touchPoint = floatLoc;
    /** Y of the finger. */
    int floatBound;
    /** Distance from the float view's top to the finger. */
    int currentOffset;
    /** Half the height of the float view. */
    int scrollMargin;
    /** Y of the middle of the float view. */
    int dragFlag;
    int firstExpPos = -1;
    int secondExpPos = -1;
    /** List position the dragged row came from. */
    int srcPos = -1;
    /** List position the dragged row would drop into. */
    int srcPosition = -1;
    /** Height of the collapsed source row. */
    int collapsedRowHeight = 1;
    /** Height of the dragged row. */
    int swipeOffset;
    boolean useRemoveVelocity;
    float removeVelocityX;
    /** Edge scrolling speed in pixels per millisecond at the far end of an edge. */
    float scrollSpeed = 0.5f;
    FloatInterpolator scrollInterpolator = new ScrollInterpolator(this);
    float upperEdgeOffset;
    float upperRange;
    float lowerEdgeOffset;
    float lowerRange;
    /** Set while a scroll lays the children out itself; layout requests are held back then. */
    boolean layoutInProgress;

    private final DragFloatView floatViewManager = new DragFloatView(this);
    private final DragSortController controller = new DragSortController(this);
    private final SmoothScroller scroller = new SmoothScroller(this);
    private final PositionCache heightCache = new PositionCache(this, 3);
    private DragSortDataSource dataSource;
    private View dragView;
    private boolean dragEnabled = true;

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            adapter.registerDataSetObserver(new DragAdapterObserver(this));
            if (adapter instanceof DragSortDataSource) {
                dataSource = (DragSortDataSource) adapter;
            }
            super.setAdapter(new DragSortAdapterWrapper(this, adapter));
        } else {
            super.setAdapter(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A drag owns the whole gesture from the press on a handle to the release.
        if (controller.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Lifts the row at the list position under the finger; false when it cannot be dragged. */
    boolean startDrag(int position, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!dragEnabled || dragState != 0 || row == null || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        View view = floatViewManager.onCreateFloatView(position - getHeaderViewsCount());
        if (view == null) {
            return false;
        }
        dragView = view;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        dragView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        dragView.layout(0, 0, dragView.getMeasuredWidth(), dragView.getMeasuredHeight());
        swipeOffset = row.getHeight();
        scrollMargin = swipeOffset / 2;
        srcPos = position;
        srcPosition = position;
        firstExpPos = position;
        secondExpPos = position;
        floatBound = y;
        currentOffset = y - row.getTop();
        touchPoint.x = getPaddingLeft();
        touchPoint.y = row.getTop();
        // Edge scrolling starts in the upper and lower third of the list.
        float third = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        upperRange = third;
        lowerRange = third;
        upperEdgeOffset = getPaddingTop() + third;
        lowerEdgeOffset = getHeight() - getPaddingBottom() - third;
        dragState = 4;
        adjustAllItems();
        moveFloatView(true);
        new CollapseAnimator(this, 0.5f, 150).start();
        return true;
    }

    /** Follows the finger to y. */
    void dragTo(int y) {
        floatBound = y;
        touchPoint.y = y - currentOffset;
        moveFloatView(true);
    }

    /** Releases the dragged row: it slides into its gap and is dropped there. */
    void stopDrag() {
        scroller.stop(true);
        new SlideOutAnimator(this, 0.5f, 150).start();
    }

    /** Ends a drag without moving anything. */
    public void cancelDrag() {
        if (dragState == 4) {
            scroller.stop(true);
            destroyFloatView();
            clearDrag();
        }
    }

    /** Slides the dragged row out to the side, at velocityX when useVelocity is set. */
    void slideOut(boolean useVelocity, float velocityX) {
        if (dragState != 4) {
            return;
        }
        scroller.stop(true);
        useRemoveVelocity = useVelocity;
        removeVelocityX = velocityX;
        new RemoveAnimator(this, 0.5f, 150).start();
    }

    /** Places the float view at the touch point, finds the drop position and scrolls at the edges. */
    void moveFloatView(boolean invalidate) {
        if (dragView == null) {
            return;
        }
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom() - swipeOffset;
        floatLoc.y = Math.max(top, Math.min(floatLoc.y, bottom));
        dragFlag = floatLoc.y + scrollMargin;
        if (dragState == 4) {
            int position = findDropPosition();
            if (position != srcPosition) {
                srcPosition = position;
                firstExpPos = position;
                secondExpPos = position;
                adjustAllItems();
            }
            int lower = Math.max(floatBound, dragFlag - scrollMargin);
            int upper = Math.min(floatBound, dragFlag + scrollMargin);
            int direction = scroller.getDirection();
            if (lower < upperEdgeOffset && direction != 0) {
                scroller.stop(true);
                scroller.start(0);
            } else if (upper > lowerEdgeOffset && direction != 1) {
                scroller.stop(true);
                scroller.start(1);
            } else if (lower >= upperEdgeOffset && upper <= lowerEdgeOffset && direction != -1) {
                scroller.stop(true);
            }
        }
        if (invalidate) {
            invalidate();
        }
    }

    /** The list position before whose row the middle of the float view lies. */
    private int findDropPosition() {
        int first = getFirstVisiblePosition();
        int lastRow = -1;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()
                    || position == srcPos) {
                continue;
            }
            View child = getChildAt(i);
            View row = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    ? ((ViewGroup) child).getChildAt(0) : child;
            if (child.getTop() + row.getTop() + row.getHeight() / 2 > dragFlag) {
                return position > srcPos ? position - 1 : position;
            }
            lastRow = position;
        }
        if (lastRow == -1) {
            return srcPosition;
        }
        return lastRow > srcPos ? lastRow : lastRow + 1;
    }

    private void adjustAllItems() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
                adjustItem(position, getChildAt(i), false);
            }
        }
    }

    /**
     * Gives the row at a list position its height during a drag: the source row collapses, the row
     * at the drop position opens a gap on the side the dragged row comes to, all others keep their
     * own height.
     */
    void adjustItem(int position, View child, boolean invalidChildHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (dragState != 0 && position == srcPos) {
            height = position == srcPosition ? swipeOffset : collapsedRowHeight;
        } else if (dragState != 0 && position == srcPosition) {
            height = getChildHeight(position, child, invalidChildHeight) + swipeOffset;
        }
        if (child instanceof DragSortItemView) {
            ((DragSortItemView) child).setGravity(position > srcPos ? Gravity.TOP : Gravity.BOTTOM);
        }
        child.setVisibility(dragState != 0 && position == srcPos ? View.INVISIBLE : View.VISIBLE);
        if (lp != null && lp.height != height) {
            lp.height = height;
            child.setLayoutParams(lp);
        }
    }

    /** The height of the row itself at a list position, without any gap. */
    int getChildHeight(int position, View child, boolean invalidChildHeight) {
        View row = child instanceof DragSortItemView && ((ViewGroup) child).getChildCount() > 0
                ? ((ViewGroup) child).getChildAt(0) : child;
        int height = invalidChildHeight ? -1 : heightCache.getPosition(position);
        if (height == -1) {
            if (row.getHeight() > 0 && !row.isLayoutRequested()) {
                height = row.getHeight();
            } else {
                row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = row.getMeasuredHeight();
            }
            heightCache.setPosition(position, height);
        }
        return height;
    }

    /** Drops the dragged row at its drop position and tells the data source. */
    void finishRemove() {
        int from = srcPos - getHeaderViewsCount();
        int to = srcPosition - getHeaderViewsCount();
        destroyFloatView();
        clearDrag();
        if (dataSource != null && from != to) {
            dataSource.moveItem(from, to);
        }
    }

    /** Ends a slide-out: the rows take their own heights again. */
    void removeItem() {
        destroyFloatView();
        clearDrag();
    }

    void destroyFloatView() {
        if (dragView != null) {
            floatViewManager.onDestroyFloatView(dragView);
            dragView = null;
            invalidate();
        }
    }

    private void clearDrag() {
        dragState = 0;
        srcPos = -1;
        srcPosition = -1;
        firstExpPos = -1;
        secondExpPos = -1;
        heightCache.clear();
        adjustAllItems();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    public void requestLayout() {
        if (!layoutInProgress) {
            super.requestLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragView != null) {
            canvas.save();
            // The float view's bitmap carries a shadow above the row: it starts that much higher.
            canvas.translate(floatLoc.x, floatLoc.y - floatViewManager.getFirstPosition());
            dragView.draw(canvas);
            canvas.restore();
        }
    }
}
