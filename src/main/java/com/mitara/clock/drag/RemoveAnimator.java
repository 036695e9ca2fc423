/*
 * Animates removing the dragged row. In velocity mode it first flings the float view sideways
 * until it leaves the list width. It then shrinks the rows at the two positions snapshotted from
 * the list toward their measured base heights, and finally asks the list to remove the item. It
 * reads and writes the owning DragSortListView's fields directly and takes its frame timing from
 * SlideAnimator.
 */
package com.mitara.clock.drag;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

class RemoveAnimator extends SlideAnimator {
    /**
     * -1 means not measured yet; it is set on the first frame where that row is on screen.
     */
    private int dstHeaderHeight;
    /**
     * Pixels the row can shrink by: its height at first measurement minus the measured base
     * height.
     */
    private float dstCollapseSpan;
    final DragSortListView ownerListView;
    private int dstPosition;
    /**
     * Horizontal float-view offset in pixels. It is seeded from floatLoc.x and advanced on each
     * sliding frame.
     */
    private float slideOffset;
    private float srcCollapseSpan;
    private int srcHeaderHeight;
    private int srcPosition;
    private int removeMode;

    public RemoveAnimator(DragSortListView dragSortListView, float pivot, int duration) {
        super(dragSortListView, pivot, duration);
        srcHeaderHeight = -1;
        dstHeaderHeight = -1;
        this.ownerListView = dragSortListView;
    }

    @Override
    public void onStart() {
        // Reset so each run measures the rows afresh.
        this.dstHeaderHeight = -1;
        this.srcHeaderHeight = -1;
        this.srcPosition = this.ownerListView.firstExpPos;
        this.dstPosition = this.ownerListView.secondExpPos;
        this.removeMode = this.ownerListView.srcPos;
        this.ownerListView.dragState = 1;
        this.slideOffset = (float) this.ownerListView.floatLoc.x;
        if (this.ownerListView.useRemoveVelocity) {
            // Speeds are in pixels per second and scale with the list width: a width of 500 gives
            // a minimum of 1000.
            float minSpeed = 2.0f * ((float) this.ownerListView.getWidth());
            if (this.ownerListView.removeVelocityX == 0.0f) {
                // With no fling velocity the view slides toward the side it is already offset to,
                // so an offset of -30 gives -1000.
                this.ownerListView.removeVelocityX = (this.slideOffset < 0.0f ? -1 : 1) * minSpeed;
                return;
            }
            // A slow fling is raised to twice the minimum: with width 500, a speed of 1500 becomes
            // 2000, while 2500 stays as it is.
            float boostedSpeed = minSpeed * 2.0f;
            if (this.ownerListView.removeVelocityX < 0.0f && this.ownerListView.removeVelocityX > (-boostedSpeed)) {
                this.ownerListView.removeVelocityX = -boostedSpeed;
                return;
            } else if (this.ownerListView.removeVelocityX > 0.0f && this.ownerListView.removeVelocityX < boostedSpeed) {
                this.ownerListView.removeVelocityX = boostedSpeed;
                return;
            } else {
                return;
            }
        }
        // Without velocity mode there is no slide, so the float view is dropped at once and only
        // the collapse runs.
        this.ownerListView.destroyFloatView();
    }

    @Override
    public void onUpdate(float frac, float smoothFrac) {
        int height;
        int max;
        ViewGroup.LayoutParams layoutParams;
        // Goes from 1 to 0 as the eased fraction advances, and scales how much of the collapse
        // span is left.
        float remaining = 1.0f - smoothFrac;
        int firstVisiblePosition = this.ownerListView.getFirstVisiblePosition();
        View childAt = this.ownerListView.getChildAt(this.srcPosition - firstVisiblePosition);
        if (this.ownerListView.useRemoveVelocity) {
            long uptimeMillis = SystemClock.uptimeMillis();
            // startTime is reset on every sliding frame, so this is the time since the previous
            // frame.
            float elapsedSeconds = ((float) (uptimeMillis - this.startTime)) / 1000.0f;
            // A frame that falls in the same millisecond is skipped so the step is never zero.
            if (elapsedSeconds == 0.0f) {
                return;
            }
            float deltaX = this.ownerListView.removeVelocityX * elapsedSeconds;
            height = this.ownerListView.getWidth();
            DragSortListView dragSortListView = this.ownerListView;
            // Speeds the fling up by one list width per second every second, keeping its sign.
            dragSortListView.removeVelocityX += elapsedSeconds * ((float) height) * ((float) (this.ownerListView.removeVelocityX > 0.0f ? 1 : -1));
            this.slideOffset += deltaX;
            this.ownerListView.floatLoc.x = (int) this.slideOffset;
            // keep sliding until the float view has left the list width
            if (this.slideOffset < ((float) height) && this.slideOffset > ((float) (-height))) {
                // Resetting startTime also keeps SlideAnimator's fraction near 0, so the collapse
                // timeline only starts once the view has slid out.
                this.startTime = SystemClock.uptimeMillis();
                this.ownerListView.moveFloatView(true);
                return;
            }
        }
        if (childAt != null) {
            if (this.srcHeaderHeight == -1) {
                // Measured once and cached, so later frames reuse it while the row shrinks.
                this.srcHeaderHeight = this.ownerListView.getChildHeight(this.srcPosition, childAt, false);
                this.srcCollapseSpan = (float) (childAt.getHeight() - this.srcHeaderHeight);
            }
            // At least 1 px of the span is kept. With height 120 and base 40 (span 80), smoothFrac
            // 0.25 gives 40+60=100, and the last frame gives 40+1=41.
            max = Math.max((int) (remaining * this.srcCollapseSpan), 1);
            layoutParams = childAt.getLayoutParams();
            layoutParams.height = this.srcHeaderHeight + max;
            childAt.setLayoutParams(layoutParams);
        }
        // The second row is collapsed only when it differs from the first, so one row is never
        // resized twice.
        if (this.dstPosition != this.srcPosition) {
            childAt = this.ownerListView.getChildAt(this.dstPosition - firstVisiblePosition);
            if (childAt != null) {
                if (this.dstHeaderHeight == -1) {
                    this.dstHeaderHeight = this.ownerListView.getChildHeight(this.dstPosition, childAt, false);
                    this.dstCollapseSpan = (float) (childAt.getHeight() - this.dstHeaderHeight);
                }
                max = Math.max((int) (this.dstCollapseSpan * remaining), 1);
                layoutParams = childAt.getLayoutParams();
                layoutParams.height = this.dstHeaderHeight + max;
                childAt.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onEnd() {
        // Runs after a final onUpdate(1,1) has collapsed the rows to their base height plus 1 px.
        this.ownerListView.removeItem();
    }
}
