/*
 * Supplies the type of the pinned section header for a list position and binds its text.
 */
package com.mitara.clock.pickcity;

import android.view.View;

public interface SectionHeaderProvider {
    public int getHeaderViewType(int position);

    public void bindHeader(View headerView, int position, int firstVisiblePosition);
}
