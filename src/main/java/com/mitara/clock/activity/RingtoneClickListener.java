/*
 * Opens RingtoneSettingsActivity to choose the alarm's sound. It passes the standard
 * RingtoneManager extras for alarm type, default entry and current pick, plus the alarm itself.
 * The activity starts with a slide-down animation and request code 1, so the choice comes back
 * through AddAlarm's result handling.
 */
package com.mitara.clock.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.view.dialog.AnimUtils;

class RingtoneClickListener implements View.OnClickListener {
    final AddAlarm owner;

    RingtoneClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        owner.timePicker.prepare();
        Intent ringtoneIntent = new Intent(owner, RingtoneSettingsActivity.class);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                Settings.System.DEFAULT_ALARM_ALERT_URI);
        // The alarm's current alert is sent as the existing pick, so the picker can show it as
        // chosen.
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, owner.alarm.alert);
        ringtoneIntent.putExtra("ringtone_type", "type_alarm_alert");
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                owner.getString(R.string.ring));
        // The whole alarm goes under a custom key; putExtra accepts it only because Alarm is
        // Parcelable or Serializable.
        ringtoneIntent.putExtra("intent.extra.alarm", owner.alarm);
        AnimUtils.startActivitySlideDownForResult(owner, ringtoneIntent, 1);
    }
}
