/*
 * Receives the source and target positions when a drag ends.
 */
package com.mitara.clock.drag;

public interface DropListener {
    public abstract void drop(int srcPosition, int targetPositon);
}
