/*
 * Caches the name and added-label views of one search result row. SearchResultAdapter.getView
 * fills both views and stores the holder in the row's tag.
 */
package com.mitara.clock.pickcity;

import android.widget.TextView;

class SearchResultViewHolder {
    final SearchResultAdapter adapter;

    public TextView addedView;
    public TextView nameView;

    SearchResultViewHolder(SearchResultAdapter searchResultAdapter) {
        adapter = searchResultAdapter;
        nameView = null;
        addedView = null;
    }
}
