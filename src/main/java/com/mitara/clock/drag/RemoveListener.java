/*
 * Declares a single callback, onRemove, that receives an int position.
 */
package com.mitara.clock.drag;

public interface RemoveListener {
    void onRemove(int position);
}
