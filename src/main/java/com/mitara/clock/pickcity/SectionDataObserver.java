/*
 * Keeps PinnedSectionAdapter's sections in step with its CityListAdapter: both change and
 * invalidation notifications rerun rebuildSections, which recounts the runs and recreates the
 * indexer.
 */
package com.mitara.clock.pickcity;

import android.database.DataSetObserver;

class SectionDataObserver extends DataSetObserver {
    final PinnedSectionAdapter adapter;

    SectionDataObserver(PinnedSectionAdapter pinnedSectionAdapter) {
        adapter = pinnedSectionAdapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.rebuildSections();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.rebuildSections();
    }
}
