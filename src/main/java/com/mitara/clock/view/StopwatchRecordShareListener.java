/*
 * Click listener for the stopwatch tape's share action. It holds a title and a text that
 * StopwatchListView has already built, and on each click it starts a plain-text send intent, with
 * the title as subject, through a system chooser opened from the list view's context.
 */
package com.mitara.clock.view;

import android.content.Intent;
import android.view.View;

import com.draberen.clock.R;

/**
 * Menu action of the stopwatch tape: sends the record text to an app the user picks.
 */
class StopwatchRecordShareListener implements View.OnClickListener {
    /**
     * The list view supplies the context that starts the chooser and that reads the chooser's
     * label.
     */
    final StopwatchListView view;
    final String title;
    final String text;

    StopwatchRecordShareListener(StopwatchListView listView, String title, String content) {
        this.view = listView;
        this.title = title;
        this.text = content;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        view.getContext().startActivity(Intent.createChooser(intent,
                view.getContext().getString(R.string.share_to)));
    }
}
