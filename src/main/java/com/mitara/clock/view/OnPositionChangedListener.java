/*
 * Single-method callback that receives a new integer list position.
 */
package com.mitara.clock.view;

public interface OnPositionChangedListener {

    void onPositionChanged(int position);
}
