/*
 * Adapts the platform Toast to the ToastBuilder interface. One Toast is created up front with
 * empty text and a short length, and each setter changes that Toast and returns this for chaining.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.widget.Toast;

public class ToastWrapper implements ToastBuilder {
    private Context context;
    private Toast toast;

    public ToastWrapper(Context context) {
        this.context = context;
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
        this.toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public ToastBuilder setDuration(long duration) {
        // The long duration is cast to int, because Toast.setDuration takes an int such as
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        this.toast.setDuration((int) duration);
        return this;
    }

    @Override
    public ToastBuilder setText2(String text) {
        this.toast.setText(text);
        return this;
    }

    @Override
    public void show() {
        if (this.toast != null) {
            this.toast.show();
        }
    }

    @Override
    public void cancel() {
        if (this.toast != null) {
            this.toast.cancel();
        }
    }
}
