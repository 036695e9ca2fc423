package com.mitara.clock.view;

import android.view.View;

/**
 * Any click on a page's list view calls dimToList on the owning pager.
 */
class PagerClickListener implements android.view.View.OnClickListener{
    final AlarmPagerAdapter adapter;

    PagerClickListener(AlarmPagerAdapter alarmpageradapter)
    {
        super();
        adapter = alarmpageradapter;
    }

    public void onClick(View view)
    {
        adapter.pager.dimToList();
    }
}
