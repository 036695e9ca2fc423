/*
 * Handles a click on one menu row. It dismisses the adapter's dialog when one is set, then calls
 * the action stored at the row's position, passing the row's TextView rather than the clicked
 * view.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.TextView;

class MenuItemClickListener implements View.OnClickListener {
    final MenuAdapter adapter;
    final int position;
    final TextView view;

    MenuItemClickListener(MenuAdapter adapter, final int position, final TextView view) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dialog!= null){
            //如果是对话框
            adapter.dialog.dismiss();
        }
        ((View.OnClickListener)adapter.actions.get(position)).onClick(view);
    }
}
