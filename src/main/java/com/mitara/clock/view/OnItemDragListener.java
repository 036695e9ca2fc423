/*
 * Callback for an item view that moved from one list position to another.
 */
package com.mitara.clock.view;

import android.view.View;

public interface OnItemDragListener {

    void onItemMoved(View item, int fromPosition, int toPosition);
}
