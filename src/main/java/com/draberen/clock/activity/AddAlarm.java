/*
 * Edits one alarm passed in as a parcelable extra, either an existing one or a new one, and binds
 * its time, repeat days, ringtone, vibrate flag and label to the screen. Click and change
 * listeners, defined as separate classes that receive this activity, call the static helpers here
 * to apply repeat days, change the label and save. Dialog 2 picks repeat weekdays and dialog 3
 * edits the label; request code 1 returns a picked ringtone. The alarm field is the single working
 * copy that every view and helper reads and writes.
 */
package com.draberen.clock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.Alarm;
import com.draberen.clock.AlarmStore;
import com.draberen.clock.R;
import com.draberen.clock.RepeatSelector;
import com.draberen.clock.view.SmartisanTimePicker;
import com.draberen.clock.view.SwitchEx;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class AddAlarm extends Activity {
    
    private SmartisanTimePicker timePicker;
    
    /**
     * Package-visible, like alarm and repeatSelector, so the static helpers and listener classes
     * can reach them.
     */
    TextView repeatName;
    private TextView ringName;
    private SwitchEx vibrateSwitch;
    private TextView labelName;
    Alarm alarm;
    private int mHour;
    private int mMinute;
    /**
     * Created lazily when the repeat dialog is first built, and shared with its touch listener.
     */
    RepeatSelector repeatSelector;
    
    private void setRingtone(Uri u) {
        
        // The URI is stored as given, including null, before any lookup; only the displayed name
        // depends on the lookup.
        alarm.alert = u;
        
        Ringtone ringtone = RingtoneManager.getRingtone(this, u);
        if(ringtone == null) {
            // If the chosen sound cannot be loaded, the default alarm sound is loaded instead, and
            // for a non-default URI its title is what gets shown.
            ringtone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
        }
        
        if(ringtone != null) {
            String title = ringtone.getTitle(this);
            if(u == null) {
                ringName.setText(R.string.no_alarm_ringtone);
            }
            else if(Settings.System.DEFAULT_ALARM_ALERT_URI.equals(u)){
                ringName.setText(R.string.default_alarm_ringtone);
            }
            else {
                ringName.setText(title);
            }

            // The Ringtone is used only for its title and is stopped before being dropped.
            ringtone.stop();
        }
    }
    
    /**
     * Copies the dialog's day choices into the alarm, refreshes the repeat summary, then adjusts
     * the label; for example, a label still equal to default_label becomes default_repeat_label
     * once repeat reports repeating.
     */
    static void applyRepeat(AddAlarm activity, RepeatSelector selector) {
        activity.alarm.repeat.setDays(selector);
        activity.repeatName.setText(activity.alarm.repeat.describe(activity, true));
        // an untouched default label follows the switch between one-time and repeating alarms
        if (activity.alarm.repeat.isRepeating()) {
            if (activity.getString(R.string.default_label).equals(activity.alarm.label)) {
                activity.setLabel(activity.getString(R.string.default_repeat_label));
            }
        } else if (activity.getString(R.string.default_repeat_label).equals(activity.alarm.label)) {
            activity.setLabel(activity.getString(R.string.default_label));
        }
    }
    
    static void changeLabel(AddAlarm activity, String label) {
        activity.setLabel(label);
    }
    
    private void setLabel(String label) {
        alarm.label = label;
        labelName.setText(label);
    }
    
    /**
     * Returns whatever AlarmStore reports for the add or update. An id of -1 marks an alarm that
     * is not yet stored; a stored alarm has triggered cleared before updating.
     */
    static long saveAlarm(AddAlarm activity) {
        Alarm alarm = activity.alarm;
        long time;
        if (alarm.id == -1) {
            time = AlarmStore.addAlarm(activity, alarm);
        } else {
            alarm.triggered = false;
            time = AlarmStore.updateAlarm(activity, alarm);
        }
        // The id is checked again after saving, so a new alarm gets an OK result carrying its id
        // only if addAlarm assigned one; -1 is Activity.RESULT_OK.
        if (alarm.id != -1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("_id", alarm.id);
            intent.putExtras(bundle);
            activity.setResult(-1, intent);
        }
        return time;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing activity slides out to the bottom with no enter
        // animation.
        overridePendingTransition(0, R.anim.activity_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        // A cancelled picker or missing data leaves the current ringtone unchanged.
        if(data == null || resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        
        switch(requestCode) {
            case 1: {
                // The picked URI is null when the user chooses silence, and setRingtone then
                // stores null.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                setRingtone(uri);
                break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_alarm);
        
        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before any view is bound or listener set.
        if(extras != null) {
            if(extras.containsKey("intent.extra.alarm")) {
                alarm = (Alarm)getIntent().getParcelableExtra("intent.extra.alarm");
                Long.valueOf(1L);
            }
            else if(extras.containsKey("intent.extra.alarm.new")) {
                alarm = (Alarm)getIntent().getParcelableExtra("intent.extra.alarm.new");
                
                // A new alarm with an empty label gets the generic alarm label and has no delete
                // button.
                if(alarm.label.length() == 0) {
                    alarm.label = getString(R.string.alarm);
                }
                
                findViewById(R.id.delete_item).setVisibility(View.GONE);
            }
            // Both kinds of alarm are marked edited as soon as the screen opens.
            alarm.edited = true;
        }
        else {
            return;
        }
        
        timePicker = (SmartisanTimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24Hour(Boolean.valueOf(DateFormat.is24HourFormat(this)));
        timePicker.setOnTimeChangedListener(new TimeChangeListener(this));
        
        repeatName = (TextView) findViewById(R.id.repeat_name);
        findViewById(R.id.repeat).setOnClickListener(new RepeatClickListener(this));
        
        ringName = (TextView) findViewById(R.id.ring_name);
        findViewById(R.id.ringtone).setOnClickListener(new RingtoneClickListener(this));
        
        vibrateSwitch = (SwitchEx) findViewById(R.id.vibrate);
        vibrateSwitch.setOnCheckedChangeListener(new VibrateListener(this));
        
        labelName = (TextView) findViewById(R.id.label_name);
        findViewById(R.id.label).setOnClickListener(new LabelClickListener(this));
        
        ((Button) findViewById(R.id.alarm_save)).setOnClickListener(new SaveClickListener(this));
        ((Button) findViewById(R.id.alarm_revert)).setOnClickListener(new RevertClickListener(this));
        findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this));

        mHour = alarm.hour;
        mMinute = alarm.minutes;
        
        timePicker.setHour(Integer.valueOf(mHour));
        timePicker.setMinute(mMinute);
        
        vibrateSwitch.setChecked(alarm.vibrate);
        
        repeatName.setText(alarm.repeat.describe(this, true));
        
        setRingtone(alarm.alert);
        labelName.setText(alarm.label);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        
        AlertDialog dialog = null;
        switch (id) {
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                
                builder.setTitle(getString(R.string.alarm_repeat));
                
                // getWeekdays is indexed by Calendar day constants, so the list is reordered to
                // start on Monday, using the device locale's names.
                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] items = dfs.getWeekdays();
                String[] repeatItems = {items[Calendar.MONDAY], items[Calendar.TUESDAY], items[Calendar.WEDNESDAY]
                        , items[Calendar.THURSDAY], items[Calendar.FRIDAY], items[Calendar.SATURDAY], items[Calendar.SUNDAY]};
                if (repeatSelector == null) {
                    repeatSelector = new RepeatSelector(alarm.repeat.getDays());
                }
                
                // No items are checked here; onPrepareDialog sets them each time the dialog is
                // shown.
                builder.setMultiChoiceItems(repeatItems, null, new RepeatChoiceListener(this));

                builder.setPositiveButton(android.R.string.ok, new RepeatOkListener(this));
                builder.setNegativeButton(android.R.string.cancel, new RepeatCancelListener(this));
                
                dialog = builder.create();

                ListView listView = (ListView) dialog.getListView();
                
                // repeatSelector must exist before this line, since the touch listener keeps the
                // reference it is given.
                listView.setOnTouchListener(new RepeatTouchListener(this, listView, this.repeatSelector));
                
                break;
            }
            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.label));
                
                EditText et = new EditText(this);
                et.setText(alarm.label);
                // The cursor starts at the end of the current label.
                et.setSelection(alarm.label.length());
                builder.setView(et);
                
                builder.setPositiveButton(android.R.string.ok, new LabelOkListener(this, et));
                builder.setNegativeButton(android.R.string.cancel, new LabelCancelListener(this, et));
                
                dialog = builder.create();
                break;
            }
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 2: {
                AlertDialog alertDialog = (AlertDialog) dialog;
                
                ListView listView = (ListView) alertDialog.getListView();
                // Day i of getDayStates is applied to list row i, so its order must match the
                // Monday-first list built in onCreateDialog.
                boolean[] days = alarm.repeat.getDayStates();
                for (int i = 0; i < days.length; ++i) {
                    listView.setItemChecked(i, days[i]);
                }
                break;
            }
            case 3: {
                Window w = dialog.getWindow();
                // Clearing these flags lets the EditText take focus and receive the soft keyboard,
                // which is then forced visible whenever the label dialog opens.
                w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
