/*
 * Picks a toast implementation once, in the constructor: CustomToast when
 * ClockUtils.useCustomToast() is true, and otherwise a ToastWrapper around the platform Toast.
 * Every ToastBuilder call is then forwarded to that delegate.
 */
package com.mitara.clock.view;

import android.content.Context;

import com.mitara.clock.ClockUtils;
import com.mitara.clock.view.dialog.PlanUtils;

public class ToastProvider implements ToastBuilder {
    private ToastBuilder toast;

    public ToastProvider(Context context) {
        // Empty text and duration -1 by default; callers set both later.
        this(context, "", -1);
    }

    ToastProvider(Context context, String text, int duration) {
        if (ClockUtils.useCustomToast()) {
            // Gravity 80 is Gravity.BOTTOM. The custom toast sits 64dp above the bottom edge, with
            // the 64dp converted to pixels.
            this.toast = new CustomToast(context).setText2(text).setDuration(duration).setGravity(80, 0, PlanUtils.dpToPx(64.0f));
        } else {
            this.toast = new ToastWrapper(context).setText2(text).setDuration(duration);
        }
    }

    /**
     * Returns whatever the delegate returns, so a chained call continues on that object and not on
     * this provider; the other setters below work the same way.
     */
    @Override
    public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
        return this.toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public ToastBuilder setDuration(long duration) {
        return this.toast.setDuration(duration);
    }

    @Override
    public ToastBuilder setText2(String text) {
        return this.toast.setText2(text);
    }

    @Override
    public void show() {
        this.toast.show();
    }

    @Override
    public void cancel() {
        this.toast.cancel();
    }
}
