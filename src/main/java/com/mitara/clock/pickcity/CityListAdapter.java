/*
 * Wraps a raw list of CityItem objects as an Android list adapter, giving its size and typed
 * access by position.
 */
package com.mitara.clock.pickcity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    final Context context;

    final List cities;

    public CityListAdapter(Context c, List cities) {
        context = c;
        this.cities = cities;
    }
    
    /**
     * Casts the raw element, so an entry that is not a CityItem throws ClassCastException, and an
     * out-of-range pos throws from the list.
     */
    public CityItem getCity(int pos) {
        return (CityItem) this.cities.get(pos);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return this.cities == null ? 0 : this.cities.size();
    }

    @Override
    public Object getItem(int pos) {
        return getCity(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convert, ViewGroup parent) {
        return null;
    }
    
}
