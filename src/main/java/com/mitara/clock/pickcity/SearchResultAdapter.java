/*
 * Adapts one search result list of CityItems for CityPicker's result ListView; showCities builds a
 * new one for each completed search. Rows reuse the section list's item layout through a view
 * holder, add the region after a comma when present, and grey out and label disabled cities, which
 * cannot be tapped.
 */
package com.mitara.clock.pickcity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.view.dialog.PlanUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Supplies the string and color resources used in getView.
     */
    final CityPicker picker;
    private LayoutInflater inflater;
    private List cities;

    public SearchResultAdapter(CityPicker cityPicker, Context context, LayoutInflater layoutInflater, List list) {
        picker = cityPicker;
        inflater = layoutInflater;
        cities = list;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, so they change with every new result list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        SearchResultViewHolder holder;
        // A new row stores its holder in its tag, so recycled rows skip the findViewById lookups.
        if (view == null) {
            holder = new SearchResultViewHolder(this);
            view = inflater.inflate(R.layout.section_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.example_text_view);
            holder.addedView = (TextView) view.findViewById(R.id.added_text_view);
            view.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) view.getTag();
        }

        CityItem cityItem = (CityItem) cities.get(i);
        // Example: cityName X with region Y shows X, then the comma string, then Y; a null or
        // empty region shows just X.
        String name = TextUtils.isEmpty(cityItem.region) ? cityItem.cityName : cityItem.cityName + picker.getString(R.string.comma) + cityItem.region;

        holder.nameView.setText(name);
        if (cityItem.disabled) {
            // Disabled rows are capped at 290 dp instead of 330 dp, while their added label is
            // visible.
            holder.nameView.setMaxWidth(PlanUtils.dpToPx(290.0F));
        } else {
            holder.nameView.setMaxWidth(PlanUtils.dpToPx(330.0F));
        }
        holder.addedView.setVisibility(cityItem.disabled ? View.VISIBLE : View.INVISIBLE);
        if (cityItem.disabled) {
            holder.nameView.setTextColor(Color.parseColor("#9f9f9f"));
        } else {
            holder.nameView.setTextColor(picker.getResources().getColorStateList(R.drawable.list_item_text_color));
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions here exclude the header row that the ListView adds.
        CityItem city = (CityItem) cities.get(position);
        return !city.disabled;
    }
}
