/*
 * Callback with four hooks, each given an int: start, change, stop and finish.
 */
package com.mitara.clock.view;

public interface PickerCallback{
    void onStart(int n);
    void onChange(int n2);
    void onStop(int n3);
    void onFinish(int n4);
}
