/*
 * Drives a frame-by-frame animation on the list's message queue. start records the time, calls
 * onStart and posts itself. Each run turns the elapsed time into a fraction of duration and passes
 * it, with an eased version, to onUpdate, then posts again. Once the fraction reaches 1 it sends
 * onUpdate(1,1) and onEnd. Subclasses override the three hooks, and cancel stops further frames
 * without calling onEnd.
 */
package com.mitara.clock.drag;

import android.os.SystemClock;

class SlideAnimator implements Runnable {
    private final float accelCoeff;
    private boolean cancelled;
    private float decelCoeff;
    private final float duration;
    final DragSortListView listView;
    private final float linearOffset;
    private final float linearSlope;
    private final float pivot;
    protected long startTime;

    public SlideAnimator(DragSortListView dragSortListView, float pivot, int duration) {
        this.listView = dragSortListView;
        this.pivot = pivot;
        this.duration = (float) duration;
        // The coefficient 1/(2p(1-p)) joins the three parts of the curve. With pivot 0.25 it is
        // 2.667, so 0.25 maps to 0.1667 through both the ease-in and the linear part (slope 1.333,
        // offset -0.1667), and 0.75 maps to 0.8333 on both sides. A pivot of 0 or 1 divides by
        // zero.
        this.decelCoeff = 1.0f / ((2.0f * this.pivot) * (1.0f - this.pivot));
        this.accelCoeff = this.decelCoeff;
        this.linearOffset = this.pivot / ((this.pivot - 1.0f) * 2.0f);
        this.linearSlope = 1.0f / (1.0f - this.pivot);
    }

    public float interpolate(float frac) {
        return frac < this.pivot ? (this.accelCoeff * frac) * frac : frac < 1.0f - this.pivot ? (this.linearSlope * frac) + this.linearOffset : 1.0f - (((this.decelCoeff * (frac - 1.0f)) * (frac - 1.0f)));
    }

    public void onStart() {
    }

    public void onUpdate(float frac, float smoothFrac) {
    }

    public void onEnd() {
    }

    public void start() {
        this.startTime = SystemClock.uptimeMillis();
        this.cancelled = false;
        onStart();
        this.listView.post(this);
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        if (!this.cancelled) {
            // Elapsed milliseconds over duration; a subclass that moves startTime shifts this
            // fraction.
            float uptimeMillis = ((float) (SystemClock.uptimeMillis() - this.startTime)) / this.duration;
            if (uptimeMillis >= 1.0f) {
                onUpdate(1.0f, 1.0f);
                onEnd();
                return;
            }
            onUpdate(uptimeMillis, interpolate(uptimeMillis));
            this.listView.post(this);
        }
    }
}
