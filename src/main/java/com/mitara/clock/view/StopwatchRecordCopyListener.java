/*
 * On click, copies one record's text, fixed when the listener is built, to the system clipboard.
 * It then redraws the list and shows the saved hint.
 */
package com.mitara.clock.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.draberen.clock.R;

class StopwatchRecordCopyListener implements View.OnClickListener {
    final StopwatchListView view;
    final String text;

    StopwatchRecordCopyListener(StopwatchListView listView, String content) {
        this.view = listView;
        this.text = content;
    }

    @Override
    public void onClick(View view) {
        // The ClipboardManager is fetched once and cached on the list view, so later clicks reuse
        // it.
        if (this.view.clipboardManager == null) {
            this.view.clipboardManager = (ClipboardManager) this.view.getContext().getSystemService("clipboard");
        }
        // The clip has a null label and holds only the plain record text.
        this.view.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, this.text));
        this.view.invalidate();
        this.view.showSaveHint(R.string.stopwatch_record_saved);
    }
}
