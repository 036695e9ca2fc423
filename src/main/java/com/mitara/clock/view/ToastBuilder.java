/*
 * Chainable toast setup: each setter returns the builder, and the chain ends with show or cancel.
 */
package com.mitara.clock.view;

public interface ToastBuilder {
    void cancel();

    ToastBuilder setDuration(long duration);

    ToastBuilder setGravity(int gravity, int x, int y);

    ToastBuilder setText2(String text);

    void show();
}
