package com.mitara.clock.drag;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;

/**
 * Turns the touches on a DragSortListView into a drag: a press on a row's handle lifts the row,
 * moves follow the finger and the release drops it. A fling while removing is enabled slides the
 * row out instead.
 */
public class DragSortController implements View.OnTouchListener {
    /** The list whose rows are dragged. */
    final DragSortListView listView;
    /** Whether a fling may remove the dragged row. */
    boolean sortEnabled;
    /** Set while a drag runs that a fling may still remove. */
    boolean dragFlag;
    /** Least horizontal fling speed, in pixels per second, that removes the row. */
    float flingThreshold = 500f;
    /** Horizontal offset of the dragged row. */
    int swipeOffset;
    private final GestureDetector flingDetector;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        flingDetector = new GestureDetector(listView.getContext(), new FlingListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (listView.dragState == 4 && sortEnabled) {
            flingDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFlag = false;
                swipeOffset = 0;
                int position = listView.pointToPosition(x, y);
                if (position != DragSortListView.INVALID_POSITION && isOnHandle(position, x, y)
                        && listView.startDrag(position, y)) {
                    dragFlag = sortEnabled;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (listView.dragState == 4) {
                    listView.dragTo(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listView.dragState == 4) {
                    listView.stopDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listView.cancelDrag();
                break;
        }
        return listView.dragState != 0;
    }

    /** A drag starts only on the row's visible handle. */
    private boolean isOnHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.handler);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        listView.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }
}
