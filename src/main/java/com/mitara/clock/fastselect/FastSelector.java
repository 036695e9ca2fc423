/*
 * Turns a press and drag over a list into a range selection with edge auto-scrolling, for any list
 * behind SelectorListener. On ACTION_DOWN the target state is set to the opposite of the pressed
 * item's check, and each new position the finger enters gets that state. A move inside the up or
 * down scroll rect starts ScrollHandler, which keeps scrolling and checking the item under
 * lastEvent until scrolling is cleared; every incoming event clears it first.
 */
package com.mitara.clock.fastselect;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mitara.clock.Logger;

/**
 * 长按ListView中某个item的时候，这个类可以实现滑动选中、自动滚动的功能
 */
public class FastSelector {

    // 最后能够让ListView响应的动作ID
    private int lastAction = MotionEvent.ACTION_UP;

    // 上一次被选中的ListView中的item索引号
    private int lastPosition = -1;

    // ListView中各个item是否被选中
    boolean checkedState = false;

    // 是否不响应接下来的事件了。向下滑动的时候，有可能会滑出上滚动区，再向下滑入列表，这种情况下不应该响应触摸事件了
    private boolean touchIgnored = false;

    // 最后一次用于自动滚动的触摸事件
    MotionEvent lastEvent;

    // 是否正在滚动
    boolean scrolling = false;

    // 列表相关操作的回调
    SelectorListener listener;

    // 经过updateAutoScroll时最后更新滚动速度的时间
    private long lastScrollTime = 0;

    // 与当前Y坐标比较的Y坐标，按下时重置为-1
    private int lastY;

    // 按下时的Y坐标
    private int downY;

    // 触摸事件是否被处理过
    private boolean touchConsumed = false;

    /**
     * handler过来的消息调用smoothScrollBy去执行滚动，滚动可能受限制而滚不下去，所以要一直发消息给handler去执行，直到滚不下去为止
     */
    Handler scrollHandler = new ScrollHandler(this, Looper.getMainLooper());

    public FastSelector(SelectorListener l) {
        listener = l;
    }

    /**
     * 开始自动滚动
     * @param dis 每次滚动的距离
     * @param duration 多长时间滚一次
     */
    private void startSmoothScroll(int dis, int duration) {
        // A zero distance or a non-positive duration starts nothing.
        if (dis != 0 && duration > 0) {
            scrolling = true;
            scrollHandler.sendMessage(scrollHandler.obtainMessage(
                    0, dis, duration));
        }
    }

    /**
     * Called at the top of every touch event, so auto-scroll lasts only until the next event,
     * which may start it again.
     */
    private void stopSmoothScroll() {
        if (scrolling) {
            scrolling = false;
            listener.onSmoothScrollEnd();
        }
    }

    /**
     * 根据触摸到的位置进行自动滚动
     * @param event
     */
    private void updateAutoScroll(MotionEvent event) {
        lastEvent = event;
        Rect upRect = listener.getScrollUpRect();
        Rect downRect = listener.getScrollDownRect();

        int y = (int) event.getY();
        int delta = 0;
        if (y > upRect.top && y < upRect.bottom) { // 如果y位于上滚动区
            // Delta is negative in the up rect, larger in size nearer its top, and positive in the
            // down rect. For example, an up rect from 0 to 100 with y = 40 gives -60; with 50 ms
            // since the last update, the step is -60 / 100 * 50 = -30 pixels every 50 ms.
            delta = y - upRect.bottom;
        } else if (y > downRect.top && y < downRect.bottom) { // 如果y位于下滚动区
            delta = y - downRect.top;
        }

        long now = SystemClock.uptimeMillis();
        final int duration = (int) (now - lastScrollTime);
        lastScrollTime = now;

        // 如果y位于上滚动区或下滚动区，就按照一定的速度进行自动滚动，速度为每一百毫秒滚delta个像素
        if ((delta > 0 && y > downY) || (delta < 0 && y < downY)) {
            // The direction check lets auto-scroll run only away from where the press began: up
            // while the finger is above that point, down while it is below.
            startSmoothScroll((int) (delta / 100f * duration), duration);
        }
    }

    /**
     * 确认触摸事件是否已经被处理了。
     */
    public boolean isTouchConsumed() {
        return touchConsumed;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action = event.getActionMasked();
        Logger.log("FastSelector", "action:" + action + ",y:" + event.getY());

        stopSmoothScroll();

        if (listener.shouldHandleTouch(event)) {

            if (action == MotionEvent.ACTION_DOWN) {
                touchIgnored = false;
                lastScrollTime = SystemClock.uptimeMillis();
                downY = (int) event.getY();
            }

            if (!touchIgnored) {
                lastAction = action;

                int position = listener.getPositionAt(event);
                // 如果是第一次按下，就重置一些变量，选中或者取消选中位于第一次按下的位置的那个条目
                if (action == MotionEvent.ACTION_DOWN) {
                    lastPosition = -1;
                    lastY = -1;
                    // The target state is fixed for the whole gesture by the item first pressed.
                    checkedState = !listener.isItemChecked(position);
                }
                if (event.getY() != lastY) {
                    if (position >= 0 && lastPosition != position) {
                        listener.setItemChecked(position, checkedState);
                        lastPosition = position;
                        Logger.log("FastSelector", "pos:" + position + ",checked:" + checkedState);
                    }
                }

                // 根据触摸位置进行自动滚动
                if (action == MotionEvent.ACTION_MOVE) {
                    updateAutoScroll(event);
                }
            } else {
                consumed = false;
            }
        } else {
            // The listener refuses this event: during a gesture it is still consumed and an up
            // ends the gesture; otherwise the event is passed on and handled events are ignored
            // until a new down.
            if (lastAction != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_UP) {
                // 仍在本次选择手势中，继续消费事件
            } else if (lastAction != MotionEvent.ACTION_UP && action == MotionEvent.ACTION_UP) {
                lastAction = MotionEvent.ACTION_UP;
            } else {
                touchIgnored = true;
                consumed = false;
            }
        }

        // touchConsumed stays true only for events that are not ups and that this selector
        // consumed.
        touchConsumed = action != MotionEvent.ACTION_UP && consumed;
        return consumed;
    }
}
