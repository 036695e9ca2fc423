/*
 * Handles taps on the add-alarm button. It drops taps that ClickThrottle reports as too close
 * together, and shows a tip once the store already holds 36 alarms. Otherwise it opens the
 * AddAlarm screen with a new Alarm under the "intent.extra.alarm.new" extra and expects a result
 * under request code 2.
 */
package com.mitara.clock.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClickThrottle;
import com.mitara.clock.activity.AddAlarm;
import com.mitara.clock.view.dialog.AnimUtils;

class AddAlarmClickListener implements View.OnClickListener {
    final AlarmFragment fragment;
    AddAlarmClickListener(AlarmFragment alarmfragment) {
        fragment = alarmfragment;
    }
    public void onClick(View v) {
        if (ClickThrottle.isWithinShortInterval()) {
            return;
        }
        // The count is read from the content resolver on each tap, so with 36 alarms stored the
        // next add shows the tip.
        if (AlarmStore.getAlarmCount(fragment.context.getContentResolver()) >= 36) {
            fragment.showTip(R.string.alarm_count_over_limit);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent.extra.alarm.new", new Alarm());
            Intent i = new Intent(fragment.getActivity(), AddAlarm.class);
            i.putExtras(bundle);
            AnimUtils.startFragmentSlideDownForResult(fragment, i, 2);
        }
    }
}
