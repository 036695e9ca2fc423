/*
 * Combines the drop, move and remove callbacks into one listener.
 */
package com.mitara.clock.drag;

public interface DragSortListener extends DropListener, DragSortDataSource, RemoveListener {
}
