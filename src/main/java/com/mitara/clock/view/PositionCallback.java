/*
 * Callback interface with one method that receives a changed position.
 */
package com.mitara.clock.view;

public interface PositionCallback {
    public void onPositionChanged(int position);
}
