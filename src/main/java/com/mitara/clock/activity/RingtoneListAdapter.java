/*
 * Shows the picker's two ringtone lists as one list, with the removable external entries first and
 * the internal entries after them. Row pos therefore maps to externalRingtones[pos] or to
 * internalRingtones[pos - externalCount]. Each row's background is chosen by its place within its
 * own group, and padding spaces the two groups apart. Rows are recycled through a ViewHolder kept
 * in the view's tag. The remove button hands the clicked item to the activity's onClick through
 * its own tag.
 */
package com.mitara.clock.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;

class RingtoneListAdapter extends BaseAdapter {

    final RingtoneSettingsActivity activity;
    private Context context;

    public RingtoneListAdapter(RingtoneSettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read live from both activity lists, so callers must notify the adapter
        // after either list changes.
        return activity.internalRingtones.size() + activity.externalRingtones.size();
    }

    @Override
    public Object getItem(int pos) {
        // Items are returned as their position, and rows are looked up from the activity lists
        // instead.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are found once; a recycled row reuses the
        // holder stored in its tag.
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ringtone_settings_item_layout, parent, false);
            holder = new ViewHolder(this);
            holder.background = (ImageView) view.findViewById(R.id.ringtone_bg);
            holder.removeButton = (ImageView) view.findViewById(R.id.image_remove);
            holder.titleView = (TextView) view.findViewById(R.id.text_title);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.image_selected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Example with 2 external and 3 internal rows: pos 0 gets the top background and pos 1 the
        // bottom one. Pos 2 is the top of the internal group, pos 3 the middle and pos 4 the
        // bottom. A group of one row gets the single background.
        if (pos < activity.externalRingtones.size()) {
            holder.item = (RingtoneItem)activity.externalRingtones.get(pos);
            holder.removeButton.setVisibility(View.VISIBLE);
            if (activity.externalRingtones.size() == 1) {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_single);
            } else if (pos == activity.externalRingtones.size() - 1) {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_bottom);
            } else if (pos == 0) {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_top);
            } else {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_middle);
            }
        } else {
            // Only external rows show the remove button, so internal rows, including any silent or
            // default entry, cannot be removed.
            holder.item = (RingtoneItem)activity.internalRingtones.get(pos - activity.externalRingtones.size());
            holder.removeButton.setVisibility(View.GONE);
            if (activity.internalRingtones.size() == 1) {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_single);
            } else if (pos == getCount() - 1) {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_bottom);
            } else if (pos == activity.externalRingtones.size()){
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_top);
            } else {
                holder.background.setBackgroundResource(R.drawable.selector_setting_sub_item_bg_middle);
            }
        }
        // The first row of each group gets a top gap, and the last row overall gets a bottom gap.
        // A row that is both first and last takes only the top gap, because that branch is checked
        // first.
        if (pos == activity.externalRingtones.size() || pos == 0) {
            view.setPadding(0, (int) context.getResources().getDimension(R.dimen.item_block_gap), 0, 0);
        } else if (pos == getCount() - 1) {
            view.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.item_block_gap));
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        // The tag tells the activity's onClick which item to remove. It is reset on every bind
        // because rows are recycled.
        holder.removeButton.setOnClickListener(activity);
        holder.removeButton.setTag(holder.item);
        holder.titleView.setText(holder.item.getTitle());
        // The check mark follows activity.selectedPos, so changing that field and notifying the
        // adapter moves it.
        holder.selectedIcon.setVisibility(activity.selectedPos == pos ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
