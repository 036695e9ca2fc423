/*
 * Moves an item from one position to another on request.
 */
package com.mitara.clock.drag;

public interface DragSortDataSource {
    public abstract void moveItem(int startPositon, int endPositon);
}
