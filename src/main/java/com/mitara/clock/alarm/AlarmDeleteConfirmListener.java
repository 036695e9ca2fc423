/*
 * When the dialog's confirm button is tapped, runs the alarm deletion through BackgroundExecutor
 * so the click handler returns at once.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.BackgroundExecutor;

class AlarmDeleteConfirmListener implements View.OnClickListener {
    final AlarmDeleteClickListener listener;

    AlarmDeleteConfirmListener(AlarmDeleteClickListener alarmDeleteClickListener) {
        this.listener = alarmDeleteClickListener;
    }

    public void onClick(View arg0) {
        BackgroundExecutor.execute(new AlarmDeleteRunnable(this));
    }
}
