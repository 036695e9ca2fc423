/*
 * Edits one alarm and writes it back through AlarmStore; the alarm is either an existing one or a
 * new one passed in the launching intent. onCreate reads the alarm, swaps default label text for a
 * marker label, resolves the ringtone and binds views and listeners; showAlarm then fills the time
 * picker and the text rows. The repeat dialog (id 2) and the label dialog (id 3) are built once in
 * onCreateDialog and refreshed from the shared alarm in onPrepareDialog. updateRepeat, updateLabel
 * and updateRingtone change alarm and its rows in place. saveAlarm adds or updates the record,
 * sets the activity result and remembers the chosen ringtone as the default for the next new
 * alarm.
 */
package com.mitara.clock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EventTracker;
import com.mitara.clock.RepeatDays;
import com.mitara.clock.view.SmartisanTimePicker;
import com.mitara.clock.view.SwitchEx;

import java.io.File;

public class AddAlarm extends ToastActivity {
    SmartisanTimePicker timePicker;

    private int alarmHour;

    private int alarmMinute;

    private TextView ringText;

    private TextView labelText;

    private TextView repeatText;

    private TextView leftTimeText;

    private Button saveButton;

    Alarm alarm;

    AlertDialog repeatDialog;

    /**
     * Working copy of the repeat mask, created from alarm.daysOfWeek the first time the repeat
     * dialog is built and handed to the fast-select touch listener.
     */
    RepeatDays repeatDays;

    private SwitchEx repeatSwitch;

    private Handler dialogHandler = new SoftInputHandler(this);

    AlertDialog labelDialog;

    EditText labelEdit;

    /**
     * Text placed in the label dialog's editor; when alarm.label holds the marker, onCreate sets
     * this to the localized default label instead.
     */
    String label = "";

    /**
     * Copied from skipHolidays only on the editing path; a new alarm leaves it false.
     */
    boolean holiday = false;

    /**
     * Ringtone the alarm had when the screen opened; saveAlarm only rewrites the stored default
     * ringtone when the saved alert differs from it.
     */
    private Uri ringtoneUri;

    /**
     * Request code matched in onActivityResult to read the picked ringtone.
     */
    private final int ringtoneRequestCode = 1;

    /**
     * Shows the minutes until the alarm next fires, as computed by AlarmStore.calculateAlarm from
     * hour, minute and repeat days; it does nothing when alarm.time lies within one second of now.
     */
    final void updateLeftTime() {
        if (Math.abs(alarm.time - System.currentTimeMillis()) < 1000) {
            return;
        }

        long timeInMills = AlarmStore.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek)
                .getTimeInMillis();

        long left = timeInMills - System.currentTimeMillis();

        if (left < 0) {
            left = 0;
        }

        // Negative values were clamped to 0 above, and integer division by 60,000 truncates to
        // whole minutes: 150,000 ms left gives 2 minutes.
        left = left / (60 * 1000);

        String time = ClockUtils.getAlarmLeftTimeString(this, left);

        leftTimeText.setText(time);
    }

    /**
     * Fills the picker and rows from target, but the holiday note, the ringtone and the
     * repeat-based label choice read the alarm field, so the only caller, onCreate, passes alarm
     * itself.
     */
    private void showAlarm(Alarm target) {
        alarmHour = target.hour;
        alarmMinute = target.minutes;
        timePicker.setCurrentHour(alarmHour);
        timePicker.setCurrentMinute(alarmMinute);
        repeatText.setText(target.daysOfWeek.toDisplayString(this, true));
        if (alarm.skipHolidays) {
            repeatText.setText(repeatText.getText() + "\n"
                    + getString(R.string.close_alarm_in_holiday));
        }
        updateRingtone(alarm.alert);
        // The marker label is shown as the repeat label or the plain alarm text, depending on
        // whether any day repeats, so its display follows later repeat changes.
        if ("#*##1024#".equals(target.label)) {
            if (alarm.daysOfWeek.hasRepeat()) {
                labelText.setText(getString(R.string.default_repeat_label));
            } else {
                labelText.setText(getString(R.string.alarm));
            }
        } else {
            labelText.setText(target.label);
        }
    }

    /**
     * Copies the confirmed days into alarm.daysOfWeek and rebuilds the repeat row with the holiday
     * note. It then re-picks the shown default label, because that choice depends on whether any
     * day repeats.
     */
    void updateRepeat(RepeatDays rs) {
        alarm.daysOfWeek.copyFrom(rs);
        repeatText.setText(alarm.daysOfWeek.toDisplayString(this, true));
        if (alarm.skipHolidays) {
            repeatText.setText(repeatText.getText() + "\n"
                    + getString(R.string.close_alarm_in_holiday));
        }
        if ("#*##1024#".equals(alarm.label)) {
            if (alarm.daysOfWeek.hasRepeat()) {
                labelText.setText(getString(R.string.default_repeat_label));
            } else {
                labelText.setText(getString(R.string.alarm));
            }
        }
    }

    /**
     * Stores the trimmed text on the alarm but shows it untrimmed, and disables the save button
     * when the text is blank, so an all-space label cannot be saved.
     */
    void updateLabel(String label) {
        alarm.label = label.trim();
        labelText.setText(label);
        if (label == null || TextUtils.isEmpty(label.trim())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    private int getLayoutId() {
        return R.layout.add_alarm;
    }

    /**
     * Saves target, or alarm when target is null, and returns the row id from AlarmStore, or -1
     * when nothing was added.
     */
    long saveAlarm(Alarm target) {
        if (target == null) {
            target = alarm;
        }
        long id = -1;
        // An id of -1 marks an alarm not yet stored; new alarms are only added while fewer than 36
        // exist, otherwise a toast is shown and -1 is returned.
        if (target.id == -1) {
            int alarmCounts = AlarmStore.getAlarmCount(getContentResolver());
            debugLog("alarm counts:" + alarmCounts);
            if (alarmCounts < 36) {
                id = AlarmStore.addAlarm(this, target);
            } else {
                showToast(R.string.alarm_count_over_limit);
            }
        } else {
            // Updating clears the snoozed flag, so the edited alarm is not left snoozed.
            target.snoozed = false;
            id = AlarmStore.updateAlarm(this, target);
        }
        // The result intent carrying _id is only set when target.id is not -1 at this point;
        // otherwise the caller gets no RESULT_OK.
        if (target.id != -1) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("_id", target.id);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
        }
        // A silent alarm is remembered as the string "null", which onCreate maps back to a null
        // alert for the next new alarm; any other alert becomes the default only when it differs
        // from the one present at launch.
        if (target.alert == null) {
            ClockUtils.setDefaultRingtone(this, "null");
        } else if (ringtoneUri == null || !ringtoneUri.equals(target.alert)) {
            ClockUtils.setDefaultRingtone(this, target.alert.toString());
        }

        return id;
    }

    /**
     * Sets alarm.alert and the ringtone row text. A Ringtone object is needed to go on, so a uri
     * that does not resolve falls back to the system default alarm alert; if neither resolves, the
     * row text is left unchanged.
     */
    private void updateRingtone(Uri ringtoneUri) {
        alarm.alert = ringtoneUri;
        Ringtone r = RingtoneManager.getRingtone(this, ringtoneUri);
        if (r == null) {
        	r = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
        }
        if (r != null) {
            String name = r.getTitle(this);
            if (ringtoneUri == null) {
                ringText.setText(R.string.no_alarm_ringtone);
            } else if (Settings.System.DEFAULT_ALARM_ALERT_URI.equals(ringtoneUri)) {
                ringText.setText(R.string.default_alarm_ringtone);
            } else if (!ringtoneFileExists(ringtoneUri)) {
                alarm.alert = Settings.System.DEFAULT_ALARM_ALERT_URI;
                ringText.setText(R.string.default_alarm_ringtone);
            } else {
                ringText.setText(name);
            }
            // The Ringtone is only used for its title, and it is stopped here.
            r.stop();
        }
    }

    void debugLog(String log) {
    }

    /**
     * Wires the save, revert and delete buttons to their listeners; for new alarms onCreate has
     * already hidden the delete view.
     */
    private void bindViews() {
        saveButton = (Button) findViewById(R.id.alarm_save);
        saveButton.setOnClickListener(new SaveClickListener(this));
        Button cancleButton = (Button) findViewById(R.id.alarm_revert);
        cancleButton.setOnClickListener(new CancelClickListener(this));
        View deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }
    
	/**
	 * Reads the DATA column of the uri's media row and reports whether that file path exists. Any
	 * exception, such as a missing DATA column or a query that returns no cursor, is printed and
	 * yields false; the cursor is closed on every path.
	 */
	private boolean ringtoneFileExists(Uri uri) {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = null;
		try {
			try {
				cursor = contentResolver.query(uri, null, null, null, null);
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				if (cursor != null) {
					cursor.moveToFirst();
				}
				if (cursor != null && columnIndex != 0) {
					String filePath = cursor.getString(columnIndex);
					File file = new File(filePath);
					boolean isFileExists = file.exists();
					if (isFileExists) {
						return true;
					}
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    /**
     * Broadcasts the delete action; the extra named delete_alarm_id carries the whole Alarm
     * parcelable rather than a number.
     */
    final void sendDeleteBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.draberen.clock.deletealarm");
        intent.putExtra("delete_alarm_id", alarm);
        sendBroadcast(intent);
    }
    
    /**
     * Returns false for the default alarm alert uri and for a query with no cursor, no DATA column
     * or no row. It returns true only when the stored file path exists, so onCreate reassigns the
     * default uri to itself.
     */
    public boolean isRingtoneAvailable(Uri uri) {
		if (uri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {
			return false;
		} else {
			boolean isExist = false;
			Cursor cursor = null;
			String[] data = { Media.DATA };
			ContentResolver cr = getContentResolver();
			cursor = cr.query(uri, data, null, null, null);
			if (cursor == null) {
				return false;
			}
			try {
				int index = cursor.getColumnIndex(Media.DATA);
				if (index != -1) {
					if (cursor.moveToFirst()) {
						File file = new File(cursor.getString(index));
						isExist = file.exists();
					}
				}
			} finally {
				cursor.close();
			}
			return isExist;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // A cancelled pick or missing data leaves the ringtone unchanged.
        if (data == null || resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
        case ringtoneRequestCode:
            // The picked uri is null when silence is chosen, which updateRingtone shows as no
            // ringtone.
            Uri uri = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            updateRingtone(uri);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without saving or setting a result.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        // Without extras the activity returns before binding any view, leaving alarm null.
        if (extras == null)
            return;
        // On the editing path, a label equal to the default text that fits the current repeat
        // state is replaced by the marker so that it keeps tracking repeat changes. For example,
        // an alarm with the repeat default label that repeats on Monday gets the marker.
        if (extras.containsKey("intent.extra.alarm")) {
            alarm = (Alarm) getIntent().getParcelableExtra(
                    "intent.extra.alarm");
            if ((getString(R.string.default_label).equals(alarm.label) && !alarm.daysOfWeek
                    .hasRepeat())
                    || (getString(R.string.default_repeat_label)
                            .equals(alarm.label) && alarm.daysOfWeek.hasRepeat())) {
                alarm.label = "#*##1024#";
            }
            ringtoneUri = alarm.alert;
            holiday = alarm.skipHolidays;
            EventTracker.trackEditAlarm();
        } else if (extras.containsKey("intent.extra.alarm.new")) {
            alarm = (Alarm) getIntent().getParcelableExtra(
                    "intent.extra.alarm.new");
            if (alarm.label.length() == 0) {
                alarm.label = "#*##1024#";
            }
            View deleteButton = findViewById(R.id.delete);
            deleteButton.setVisibility(View.GONE);

            if ("null".equals(ClockUtils.getDefaultRingtone(this))) {
                alarm.alert = null;
            } else {
                alarm.alert = Uri.parse(ClockUtils.getDefaultRingtone(this));
            }
            // A stored default whose file no longer exists falls back to the default alarm alert.
            if (alarm.alert != null && !isRingtoneAvailable(alarm.alert)) {
                alarm.alert = Settings.System.DEFAULT_ALARM_ALERT_URI;
            }
            ringtoneUri = alarm.alert;
        }
        // Every open re-enables the alarm and clears its snooze time, so saving turns it on.
        alarm.enabled = true;
        alarm.snoozeTime = 0;

        timePicker = (SmartisanTimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setOnTimeChangedListener(new TimePickerListener(this));

        repeatText = (TextView) findViewById(R.id.repeat_name);
        View repeat = findViewById(R.id.repeat);
        repeat.setOnClickListener(new RepeatClickListener(this));

        ringText = (TextView) findViewById(R.id.ring_name);
        View ringtone = findViewById(R.id.ringtone);
        ringtone.setOnClickListener(new RingtoneClickListener(this));

        labelText = (TextView) findViewById(R.id.label_name);
        leftTimeText = (TextView) findViewById(R.id.left_time);
        // Runs before the label row and the buttons are bound; it only needs alarm and
        // leftTimeText.
        updateLeftTime();

        // label seeds the label dialog: the marker is replaced by the default text that fits the
        // repeat state, so the editor never shows the marker itself.
        if ("#*##1024#".equals(alarm.label)) {
            if (alarm.daysOfWeek.hasRepeat()) {
                label = getString(R.string.default_repeat_label);
            } else {
                label = getString(R.string.default_label);
            }
        } else {
            label = alarm.label;
        }
        View labelLayout = findViewById(R.id.label);
        labelLayout.setOnClickListener(new RepeatLabelClickListener(this));

        bindViews();

        // Must follow the view lookups above, since showAlarm writes into the picker and the text
        // rows.
        showAlarm(alarm);
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Id 2 is the repeat dialog: a seven-item checklist that starts on Monday, with a holiday
        // switch as its footer. No checks are passed here; onPrepareDialog sets them on each open.
        case 2:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alarm_repeat));

            String[] items = new String[] { getString(R.string.monday),
                    getString(R.string.tuesday),
                    getString(R.string.wednesday),
                    getString(R.string.thursday), getString(R.string.friday),
                    getString(R.string.saturday), getString(R.string.sunday) };

            // Created only once and shared with the touch listener, so later opens keep the same
            // object.
            if (repeatDays == null) {
                repeatDays = new RepeatDays(alarm.daysOfWeek.getMask());
            }

            builder.setMultiChoiceItems(items, (boolean[]) null,
                    new RepeatChoiceListener(this));
            builder.setPositiveButton(R.string.ok, new RepeatConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, new SetRepeatListener(this));
            repeatDialog = builder.create();

            ListView listView = repeatDialog.getListView();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.repeatlist_footer, null);
            repeatSwitch = (SwitchEx) view.findViewById(R.id.switch_button);
            repeatSwitch.setChecked(alarm.skipHolidays);
            repeatSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this));

            view.setEnabled(false);
            listView.addFooterView(view);

            // Drag selection is attached unless ClockUtils reports fast select as disabled.
            if (!ClockUtils.isFastSelectDisabled()) {
                listView.setOnTouchListener(
                        new RepeatTouchListener(this, listView, repeatDays));
            }

            dialog = repeatDialog;
            break;
        case 3:
            // Id 3 is the label dialog, built around an EditText filled with label and with the
            // cursor at its end.
            AlertDialog.Builder labelBuilder = new AlertDialog.Builder(this);
            labelBuilder.setTitle(getString(R.string.label));

            RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                    .inflate(R.layout.add_alarm_edit, null);

            labelEdit = (EditText) layout.findViewById(R.id.add_edit);
            labelEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            labelEdit.setText(label);
            labelEdit.setSelection(label.length());
            labelEdit.setSelectAllOnFocus(true);
            labelBuilder.setView(layout);
            labelBuilder.setPositiveButton(R.string.ok, new LabelConfirmListener(this));
            labelBuilder.setNegativeButton(R.string.cancel,
                    new LabelResetListener(this));

            labelDialog = labelBuilder.create();
            // The watcher is added after the setText above, so that initial text does not trigger
            // it.
            labelEdit.addTextChangedListener(new LabelTextWatcher(this));

            dialog = labelDialog;
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 2:
            // On each open, the row checks and the holiday switch are reset from the alarm, so a
            // cancelled edit is not shown again. Rows are checked by index from toBooleanArray,
            // with index 0 being the Monday row.
            ListView listview = ((AlertDialog) dialog).getListView();
            boolean[] checkedItems = alarm.daysOfWeek.toBooleanArray();
            int i = 0;
            for (; i < checkedItems.length; i++) {
                listview.setItemChecked(i, checkedItems[i]);
            }
            repeatSwitch.setChecked(alarm.skipHolidays);
            break;
        case 3:
            Window window = dialog.getWindow();
            // Clearing these flags lets the dialog window take focus and show the soft keyboard,
            // which SOFT_INPUT_STATE_ALWAYS_VISIBLE then requests.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Delayed message 1 to SoftInputHandler after the window is made focusable; onResume
            // posts it again while the label dialog is open.
            dialogHandler.sendEmptyMessageDelayed(1, 100);
            // 重新设置标签文本并全选
            labelEdit.setText(label);
            labelEdit.selectAll();
            break;
        default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (labelDialog != null && labelDialog.isShowing()) {
            dialogHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.trackActivityStop(this);
    }
}
