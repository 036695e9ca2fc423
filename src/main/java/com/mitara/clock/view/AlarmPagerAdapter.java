/*
 * Supplies one AlarmClockViewGroup page for each entry in the owning AlarmViewPager's alarms list,
 * and identifies pages by alarm id. Pages are inflated on demand and added to the container, then
 * removed when destroyed; the page object is the view itself. When the list changes,
 * getItemPosition finds each page again by id and rebinds it. notifyDataSetChanged then reselects
 * the page that was primary, so the visible alarm stays in view even when its index moves.
 */
package com.mitara.clock.view;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;

class AlarmPagerAdapter extends PagerAdapter {
    /**
     * Last page passed to setPrimaryItem; notifyDataSetChanged reads it to recall which alarm was
     * on screen.
     */
    public Object primaryItem;
    final AlarmViewPager pager;

    AlarmPagerAdapter(AlarmViewPager alarmviewpager) {
        super();
        pager = alarmviewpager;
        primaryItem = null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        if (pager.alarms == null) {
            return 0;
        }
        return pager.alarms.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // Matches by alarm id, not by object identity. If that alarm now sits at index 3, the page
        // is rebound to the fresh Alarm object and 3 is returned. If no alarm has the id,
        // POSITION_NONE makes the pager destroy the page.
        AlarmClockViewGroup alarmclockviewgroup = (AlarmClockViewGroup) obj;
        int i = alarmclockviewgroup.getAlarm().id;
        int j = 0;

        int k = pager.alarms.size();

        for (;j < k; j++) {
            Alarm alarm = (Alarm) pager.alarms.get(j);

            if (((Alarm) pager.alarms.get(j)).id == i) {
                alarmclockviewgroup.bindAlarm(alarm);
                return j;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        pager.log((new StringBuilder())
                .append("instantiateItem(ViewGroup container, int position)...")
                .append("postion: ").append(i).toString());
        pager.log((new StringBuilder()).append("mCurosr.getCount(): ")
                .append(pager.alarms.size()).toString());
        Alarm alarm = (Alarm) pager.alarms.get(i);
        AlarmClockViewGroup alarmclockviewgroup = AlarmClockViewFactory
                .inflateAlarmClockView(pager.getContext(), alarm);

        if (alarmclockviewgroup != null) {
            View localView = alarmclockviewgroup.findViewById(R.id.list);
            localView.setOnClickListener(new PagerClickListener(this));

            if (viewgroup.getVisibility() == View.VISIBLE) {
                alarmclockviewgroup.setVisibility(View.VISIBLE);
            }

            // AlarmViewPager.ready is a static flag, so only the first page instantiated while it
            // is false resets its animation.
            if (!AlarmViewPager.ready) {
                AlarmViewPager.ready = true;
                alarmclockviewgroup.resetAnimation();
            }

            viewgroup.addView(alarmclockviewgroup);
        } else {
            Log.e("AlarmViewPager",
                    "instantiateItem(ViewGroup container, int position)... view is null");
        }

        // Returns null if inflation failed; isViewFromObject then matches no child.
        return alarmclockviewgroup;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        pager.log((new StringBuilder())
                .append("destroyItem(ViewGroup container, int position, Object object)...")
                .append("postion : ").append(i).toString());

        if (obj instanceof AlarmClockViewGroup) {
            AlarmClockViewGroup alarmclockviewgroup = (AlarmClockViewGroup) obj;
            viewgroup.removeView(alarmclockviewgroup);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == obj;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
        primaryItem = obj;
    }

    @Override
    public void notifyDataSetChanged() {
        int i = -1;

        // The id is read before super.notifyDataSetChanged because the pager may rearrange pages
        // during that call. For example, if the shown alarm has id 7 and moves from index 2 to 0,
        // the loop finds id 7 at 0 and jumps there without animation. If no alarm has the id, the
        // current item is left where the pager put it.
        if (primaryItem != null) {
            i = ((AlarmClockViewGroup) primaryItem).getAlarm().id;
        }

        super.notifyDataSetChanged();

        // i == -1 when not valid id
        for (int j = 0; j < pager.alarms.size(); j++)
            if (((Alarm) pager.alarms.get(j)).id == i) {
                pager.setCurrentItem(j, false);
                break;
            }
    }
}
