/*
 * Caches a grid item's label and icon views so bindView skips the lookups. position is rewritten
 * on each bind and read back by the click listener.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;

class ShareViewHolder {
    public TextView label;
    public ImageView icon;
    public int position;

    public ShareViewHolder(View view) {
        label = (TextView)view.findViewById(R.id.icon_text);
        icon = (ImageView)view.findViewById(R.id.icon_image);
    }
}
