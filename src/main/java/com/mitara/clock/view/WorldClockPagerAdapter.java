/*
 * Pager adapter that shows one WorldClockViewGroup page for each entry in the pager's worldClocks
 * list. It creates pages through WorldClockViewFactory and removes them from the container when
 * they are destroyed. Pages are matched to data by clock id: getItemPosition rebinds a surviving
 * page to its clock's current entry or drops it. notifyDataSetChanged then returns the pager to
 * the clock that was primary before the refresh.
 */
package com.mitara.clock.view;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.clock.R;
import com.mitara.clock.WorldClock;

class WorldClockPagerAdapter extends PagerAdapter {
    final WorldClockViewPager pager;
    /**
     * Last object passed to setPrimaryItem. It is the page view itself, because instantiateItem
     * returns the view.
     */
    public Object primaryItem;

    WorldClockPagerAdapter(WorldClockViewPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (pager.worldClocks != null) {
            return pager.worldClocks.size();
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Linear search by id. For example, a page for clock id 7 that moved from index 2 to 0 is
        // rebound and reported at 0. A page whose id is gone returns POSITION_NONE, which makes
        // ViewPager destroy it.
        WorldClockViewGroup worldClockViewGroup = (WorldClockViewGroup) object;
        int id = worldClockViewGroup.getWorldClock().getId();
        int count = pager.worldClocks.size();
        for (int i = 0; i < count; i++) {
            WorldClock worldClock = pager.worldClocks.get(i);
            if (worldClock.getId() == id) {
                worldClockViewGroup.bind(worldClock);
                return i;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 辅助Log
        pager.log("instantiateItem(ViewGroup container, int position)...postion: " + position);
        // 辅助Log
        pager.log("mCurosr.getCount(): " + pager.worldClocks.size());

        // position must be a valid index into worldClocks, or get throws.
        WorldClock worldClock = pager.worldClocks.get(position);
        WorldClockViewGroup worldClockViewGroup = WorldClockViewFactory.create(pager.getContext(), worldClock);
        if (worldClockViewGroup != null) {
            View listContainer = worldClockViewGroup.findViewById(R.id.list);
            // The page layout must contain a view with id list, or this call throws.
            listContainer.setOnClickListener(new WorldClockPageClickListener(this));

            // A new page is made visible only when the container is visible; otherwise it keeps
            // the visibility set by its layout.
            if (container.getVisibility() == View.VISIBLE) {
                worldClockViewGroup.setVisibility(View.VISIBLE);
            }

            // pendingLoad is a static flag shared by all pagers. Only a page instantiated while it
            // is false gets resetClock(), and nothing in this adapter clears it again.
            if (!WorldClockViewPager.pendingLoad) {
                WorldClockViewPager.pendingLoad = true;
                worldClockViewGroup.resetClock();
            }

            container.addView(worldClockViewGroup);
        } else {
            // The factory returns null only for a null clock entry, and that null is still
            // returned as the page object.
            Log.e("WorldClockViewPager", "instantiateItem(ViewGroup container, int position)... view is null");
        }

        return worldClockViewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 辅助Log
        pager.log("destroyItem(ViewGroup container, int position, Object object)...postion : " + position);

        // The type check also skips a null page object, since instanceof is false for null.
        if (object instanceof WorldClockViewGroup) {
            container.removeView((WorldClockViewGroup) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup view, int position, Object object) {
        primaryItem = object;
    }

    @Override
    public void notifyDataSetChanged() {
        // With no primary page the id stays -1, so no jump happens unless a clock has that id. For
        // example, if ids 4, 9 become 9, 4 while 9 was shown, the pager moves without animation to
        // index 0.
        int previousId = -1;
        if (primaryItem != null) {
            previousId = ((WorldClockViewGroup) primaryItem).getWorldClock().getId();
        }

        // The base call makes ViewPager reposition pages through getItemPosition before the id
        // search below runs.
        super.notifyDataSetChanged();

        int count = pager.worldClocks.size();
        for (int i = 0; i < count; i++) {
            WorldClock worldClock = pager.worldClocks.get(i);
            if (worldClock.getId() == previousId) {
                pager.setCurrentItem(i, false);
                break;
            }
        }
    }
}
