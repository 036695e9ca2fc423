package com.mitara.clock.view;

import android.view.View;

class WorldClockPageClickListener implements View.OnClickListener {
    final WorldClockPagerAdapter adapter;

    WorldClockPageClickListener(WorldClockPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A tap on a page's list area moves the pager to its list state.
        adapter.pager.dimToList();
        return;
    }
}
