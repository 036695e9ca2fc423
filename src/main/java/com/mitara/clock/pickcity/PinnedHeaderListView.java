package com.mitara.clock.pickcity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section at its top pinned over the rows. The adapter,
 * a SectionHeaderProvider, tells for the first visible position whether the header is hidden (0),
 * shown at the top (1) or pushed up by the next section's first row (2), and binds its text.
 */
public class PinnedHeaderListView extends ListView {
    private SectionHeaderProvider headerProvider;
    View headerView;
    private boolean headerVisible;
    private int widthSpec;
    private int heightSpec;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // The header covers the top edge, so no fading edge is drawn under it.
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        headerProvider = adapter instanceof SectionHeaderProvider ? (SectionHeaderProvider) adapter : null;
    }

    /**
     * Places the header for the given first visible position; called on every scroll.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || headerProvider == null) {
            return;
        }
        int state = headerProvider.getHeaderViewType(position);
        if (state == 0) {
            headerVisible = false;
            return;
        }
        headerProvider.bindHeader(headerView, position, getFirstVisiblePosition());
        if (headerView.isLayoutRequested()) {
            measureHeader();
        }
        int top = 0;
        View firstRow = getChildAt(0);
        // On a section's last row the header moves up with that row's bottom edge.
        if (state == 2 && firstRow != null && firstRow.getBottom() < headerView.getMeasuredHeight()) {
            top = firstRow.getBottom() - headerView.getMeasuredHeight();
        }
        headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        headerVisible = true;
        invalidate();
    }

    private void measureHeader() {
        measureChild(headerView, widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        if (headerView != null) {
            measureHeader();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
