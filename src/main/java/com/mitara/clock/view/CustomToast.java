/*
 * Shows a view in its own window as a toast, with the show and hide steps posted to one handler.
 * show puts the instance in its queue, raises the shared pendingCount and posts the next step.
 * showNext then peeks the queue and posts the show step (attachView), plus a hide step
 * (detachView) delayed by duration milliseconds. detachView removes the window, clears the queue
 * and drops the view, so a later showNext finds the queue empty and lowers pendingCount. A view
 * must be set through setView or setText2 before show, or the attach and detach steps do nothing.
 */
package com.mitara.clock.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast implements ToastBuilder {
    /**
     * Created when the class loads, on that thread's looper, so the class must first be touched on
     * a thread that has a looper. Every instance posts its steps here.
     */
    private static Handler handler = new Handler();
    private BlockingQueue queue = new LinkedBlockingQueue();
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private Context context;
    private View view;
    private long duration;

    /**
     * Shared by all instances. Each show raises it, and it is lowered only when showNext finds an
     * empty queue. cancel reads it as one of its two guards.
     */
    protected static AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Each instance owns its three steps, so removeCallbacks in cancel drops only this toast's
     * pending next step.
     */
    private final Runnable showRunnable = new ShowRunnable(this);
    private final Runnable hideRunnable = new HideRunnable(this);
    private final Runnable nextRunnable = new NextRunnable(this);

    public CustomToast(Context context) {
        this.context = context;
        this.windowManager = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE));
        this.params = new WindowManager.LayoutParams();
        this.params.height = -2;
        this.params.width = -2;
        this.params.format = -3;
        this.params.windowAnimations = android.R.style.Animation_Toast;
        this.params.type = 2005;
        this.params.setTitle("Toast");
        // Not touchable and not focusable, so touches and key input pass to whatever lies under
        // the toast.
        this.params.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        this.params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    final void attachView() {
        if (this.view != null) {
            // A view still attached from an earlier show is removed first, so addView is not given
            // a view that already has a parent, and the current params apply.
            if (this.view.getParent() != null) {
                windowManager.removeView(this.view);
            }
            windowManager.addView(this.view, this.params);
        }
    }

    final void detachView() {
        if (this.view != null) {
            if (this.view.getParent() != null) {
                windowManager.removeView(this.view);
                // The queue is cleared only when a view was actually on screen, so only then does
                // the next showNext find it empty and lower pendingCount.
                queue.clear();
            }
            this.view = null;
        }
    }

    final void showNext() {
        // peek leaves this toast in the queue; it leaves only through the clear in detachView.
        CustomToast toast = (CustomToast)queue.peek();
        if (toast == null) {
            CustomToast.pendingCount.decrementAndGet();
        }else {
           handler.post(toast.showRunnable);
           // Example: after setDuration(0) the hide step runs 2000 ms after it is posted.
           handler.postDelayed(toast.hideRunnable, toast.duration);
        }
    }

    @TargetApi(17)
    public ToastBuilder setGravity(int gravity, int x, int y) {
        int displayFor = gravity;
        // On API 17 and up, relative gravity such as START is resolved to LEFT or RIGHT from the
        // view's layout direction. setView or setText2 must therefore come first, or this.view is
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            displayFor = Gravity.getAbsoluteGravity(gravity,
                    this.view.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        this.params.gravity = displayFor;
        // A weight of 1 is set only when every bit of the 7 or 112 mask is present. A later call
        // without those bits does not reset a weight that is already set.
        if ((displayFor & 7) == 7) {
            this.params.horizontalWeight = 1.0F;
        }
        if ((displayFor & 112) == 112) {
            this.params.verticalWeight = 1.0F;
        }
        this.params.y = y;
        this.params.x = x;
        return this;
    }

    public ToastBuilder setDuration(long duration) {
        if (duration < 0L) {
            this.duration = 0L;
        }

        // 0 and 1 act as codes for 2000 and 3500 ms. Any other value is used as milliseconds, so
        // 5000 shows the toast for five seconds.
        if (duration == 0L) {
            this.duration = 2000L;
        } else if (duration == 1L) {
            this.duration = 3500L;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public ToastBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public ToastBuilder setText2(String text){
        // The platform toast is built only to borrow its default layout. Its message TextView gets
        // the text, and the whole layout becomes this toast's view. If no view comes back, the
        // builder is left as it was.
        View view = Toast.makeText(this.context, text, Toast.LENGTH_SHORT).getView();
        if(view != null){
            TextView messageTextView = (TextView)view.findViewById(android.R.id.message);
            messageTextView.setText(text);
            setView(view);
        }
        return this;
    }

    public void show() {
        this.queue.offer(this);
        CustomToast.pendingCount.incrementAndGet();
        handler.post(nextRunnable);
    }

    public void cancel() {
        // Acts only when this toast heads its own queue. Hide is posted before next, so with the
        // view on screen, showNext finds the queue cleared and lowers pendingCount. The delayed
        // hide that showNext posted later finds view null and does nothing.
        if ((pendingCount.get() != 0) || (!queue.isEmpty())) {
            if (this.equals(queue.peek())) {
                handler.removeCallbacks(nextRunnable);
                handler.post(hideRunnable);
                handler.post(nextRunnable);
            }
        }
    }
}
