/*
 * Callback contract that hands a single true or false outcome to its caller.
 */
package com.mitara.clock;

public interface BooleanCallback {
    public void onResult(boolean result);
}
