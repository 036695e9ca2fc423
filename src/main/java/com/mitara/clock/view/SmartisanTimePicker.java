/*
 * Lets the user pick a time of day on SmartisanNumberPicker wheels inflated from a layout: an hour
 * wheel, a 0-59 minute wheel, and an AM/PM control that is a Button or a two-value wheel depending
 * on that layout. In 12-hour mode the hour wheel shows 1-12 and isAm holds the half of the day.
 * getCurrentHour joins the two back into 0-23, and setCurrentHour splits a 0-23 hour apart. Each
 * change goes through notifyTimeChanged, which sends an accessibility event and calls the
 * listener, a shared no-op one by default. Hour and minute are kept across state saves in
 * SavedState.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import com.draberen.clock.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class SmartisanTimePicker extends FrameLayout {
	private static final OnTimePickerChangedListener defaultListener = new TimePickerNoOpListener();
	private final String[] amPmStrings;
	final SmartisanNumberPicker hourPicker;
	private OnTimePickerChangedListener callback;
	private Calendar calendar;
	boolean isAm;
	private boolean is24HourView;
	final SmartisanNumberPicker minutePicker;
	private boolean enabled = true;
	private final SmartisanNumberPicker amPmPicker;
	private final Button amPmButton;
	private Locale locale;

	public SmartisanTimePicker(Context context) {
		this(context, null);
	}

	public SmartisanTimePicker(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public SmartisanTimePicker(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		// Must come first: it creates the calendar whose current hour and minute seed the wheels
		// below.
		updateLocale(Locale.getDefault());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time_picker, this, true);
		hourPicker = (SmartisanNumberPicker) findViewById(R.id.hour);
		hourPicker.setOnValueChangedListener(new TimePickerMeridiemListener(this));
		int spinnerTextSize = getResources().getDimensionPixelSize(R.dimen.hour_minute_spinner_text);
		int spinnerTextSizeHighlight = getResources().getDimensionPixelSize(R.dimen.hour_minute_spinner_text_highlight);
		hourPicker.setTextSizeRange(spinnerTextSize, spinnerTextSizeHighlight);
		hourPicker.setTextColors(Color.parseColor("#545454"), Color.parseColor("#9f5555"));
		minutePicker = (SmartisanNumberPicker) findViewById(R.id.minute);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(SmartisanNumberPicker.getTwoDigitFormatter());
		minutePicker.setOnValueChangedListener(new TimePickerHourListener(this));
		minutePicker.setTextSizeRange(spinnerTextSize, spinnerTextSizeHighlight);
		minutePicker.setTextColors(Color.parseColor("#545454"), Color.parseColor("#9f5555"));
		// DateFormatSymbols gives AM first and PM second, matching the 0 and 1 values that
		// updateAmPmControl uses.
		amPmStrings = new DateFormatSymbols().getAmPmStrings();
		View amPm = findViewById(R.id.amPm);
		// Exactly one of amPmPicker and amPmButton is set; every later use checks amPmPicker for
		// null and otherwise uses the button.
		if (amPm instanceof Button) {
			amPmPicker = null;
			amPmButton = (Button) amPm;
			amPmButton.setOnClickListener(new TimePickerToggleClickListener(this));
		} else {
			amPmButton = null;
			amPmPicker = (SmartisanNumberPicker) amPm;
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			amPmPicker.setDisplayedValues(amPmStrings);
			amPmPicker.setOnValueChangedListener(new TimePickerValueChangeListener(this));
			amPmPicker.setTextSizeRange(getResources().getDimensionPixelSize(R.dimen.ampm_spinner_text),
					getResources().getDimensionPixelSize(R.dimen.ampm_spinner_text_highlight));
		}
		// is24HourView is still false here, so the picker starts in 12-hour mode with the 1-12
		// wheel.
		updateHourPicker();
		updateAmPmControl();
		// Set before setCurrentHour and setCurrentMinute, so their notifications reach the no-op
		// listener.
		callback = defaultListener;
		setCurrentHour(Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
		setCurrentMinute(Integer.valueOf(calendar.get(Calendar.MINUTE)));
		if (!isEnabled()) {
			setEnabled(false);
		}
		setBackgroundResource(R.drawable.timepicker_3);
	}

	private void updateLocale(Locale locale) {
		if (!locale.equals(this.locale)) {
			this.locale = locale;
			calendar = Calendar.getInstance(locale);
		}
	}

	/**
	 * In 12-hour mode, 12 AM gives 0, 12 PM gives 12 and 3 PM gives 15.
	 */
	private Integer getCurrentHour() {
		int currentHour = hourPicker.getValue();
		if (is24HourView) {
			return Integer.valueOf(currentHour);
		} else if (isAm) {
			return Integer.valueOf(currentHour % 12);
		} else {
			return Integer.valueOf(currentHour % 12 + 12);
		}
	}

	private Integer getCurrentMinute() {
		return Integer.valueOf(minutePicker.getValue());
	}

	/**
	 * Only the range and formatter change here; callers set the value afterwards, as
	 * setIs24HourView does.
	 */
	private void updateHourPicker() {
		if (is24HourView) {
			hourPicker.setMinValue(0);
			hourPicker.setMaxValue(23);
			hourPicker.setFormatter(SmartisanNumberPicker.getTwoDigitFormatter());
			return;
		} else {
			hourPicker.setMinValue(1);
			hourPicker.setMaxValue(12);
			hourPicker.setFormatter(null);
			return;
		}
	}

	final void updateAmPmControl() {
		int i;
		if (is24HourView) {
			if (amPmPicker != null) {
				amPmPicker.setVisibility(View.GONE);
			} else {
				amPmButton.setVisibility(View.GONE);
			}
		} else {
			if (isAm) {
				i = 0;
			} else {
				i = 1;
			}
			if (amPmPicker != null) {
				amPmPicker.setValue(i);
				amPmPicker.setVisibility(View.VISIBLE);
			} else {
				amPmButton.setText(amPmStrings[i]);
				amPmButton.setVisibility(View.VISIBLE);
			}
		}
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}

	final void notifyTimeChanged() {
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		if (callback != null) {
			callback.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
		}
	}

	/**
	 * Settles every wheel on its row, so a scroll still running counts before the screen moves on.
	 */
	public final void prepare() {
		hourPicker.abortScrolling();
		minutePicker.abortScrolling();
		if (amPmPicker != null) {
			amPmPicker.abortScrolling();
		}
	}

	public final void setOnTimeChangedListener(OnTimePickerChangedListener callback) {
		this.callback = callback;
	}

	public final void setIs24HourView(Boolean is24HourView) {
		if (this.is24HourView != is24HourView) {
			// The hour is read before the mode flips, because getCurrentHour interprets the wheel
			// by the current mode; 3 PM is read as 15 and then shown as 15 on the 0-23 wheel.
			int currentHour = getCurrentHour().intValue();
			this.is24HourView = is24HourView;
			updateHourPicker();
			setCurrentHour(Integer.valueOf(currentHour));
			updateAmPmControl();
			if (this.is24HourView) {
				setBackgroundResource(R.drawable.timepicker_2);
			} else {
				setBackgroundResource(R.drawable.timepicker_3);
			}
		}
	}

	/**
	 * A null hour, or one equal to the current hour, changes nothing and sends no notification. In
	 * 12-hour mode, 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM.
	 */
	public final void setCurrentHour(Integer hour) {
		if (hour != null && hour != getCurrentHour()) {
			if (!is24HourView) {
				// Convert the 0-23 hour into the 1-12 range shown by the picker
				if (hour.intValue() >= 12) {
					isAm = false;
					if (hour.intValue() > 12) {
						hour = hour.intValue() - 12;
					}
				} else {
					isAm = true;
					if (hour.intValue() == 0) {
						hour = 12;
					}
				}
				updateAmPmControl();
			}
			hourPicker.setValue(hour);
			notifyTimeChanged();
		}
	}

	public final boolean is24HourView() {
		return is24HourView;
	}

	public final void setCurrentMinute(Integer minute) {
		if (minute != getCurrentMinute()) {
			minutePicker.setValue(minute);
			notifyTimeChanged();
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// The event gets only the formatted time, and returning true reports it as populated
		// without asking the child wheels for their text.
		onPopulateAccessibilityEvent(event);
		return true;
	}

	@Override
	public int getBaseline() {
		return hourPicker.getBaseline();
	}

	@Override
	public boolean isEnabled() {
		// Reads the flag that setEnabled keeps, which changes only after the children have been
		// updated.
		return enabled;
	}

	@Override
	protected void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		updateLocale(configuration.locale);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(SmartisanTimePicker.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(SmartisanTimePicker.class.getName());
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
		int flags;
		if (is24HourView) {
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
		} else {
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR;
		}
		// The shown time is written into the locale's calendar, keeping its date, and DateUtils
		// formats it with 12- or 24-hour flags to match the mode.
		calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour().intValue());
		calendar.set(Calendar.MINUTE, getCurrentMinute().intValue());
		String dateText = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), flags);
		event.getText().add(dateText);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable savedState) {
		SavedState ss = (SavedState) savedState;
		super.onRestoreInstanceState(ss.getSuperState());
		// Hour is restored before minute, and each setter may notify the listener.
		setCurrentHour(Integer.valueOf(ss.getHour()));
		setCurrentMinute(Integer.valueOf(ss.getMinute()));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, getCurrentHour().intValue(), getCurrentMinute().intValue(), (byte) 0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			super.setEnabled(enabled);
			minutePicker.setEnabled(enabled);
			hourPicker.setEnabled(enabled);
			if (amPmPicker != null) {
				amPmPicker.setEnabled(enabled);
			} else {
				amPmButton.setEnabled(enabled);
			}
			this.enabled = enabled;
		}
	}

	/**
	 * The hour is saved in 0-23 form from getCurrentHour, so restoring works in either mode.
	 * writeToParcel writes hour, then minute, after the super state, the same order the Parcel
	 * constructor reads them back.
	 */
	static class SavedState extends android.view.View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new TimePickerSavedStateCreator();
		private final int hour;
		private final int minute;

		SavedState(Parcel parcel) {
			super(parcel);
			hour = parcel.readInt();
			minute = parcel.readInt();
		}

		/**
		 * The byte argument is ignored. It only tells this constructor apart from the one-argument
		 * one.
		 */
		SavedState(Parcel parcel, byte unused) {
			this(parcel);
		}

		private SavedState(Parcelable superState, int hour, int minute) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
		}

		SavedState(Parcelable superState, int hour, int minute, byte unused) {
			this(superState, hour, minute);
		}

		public final int getHour() {
			return hour;
		}

		public final int getMinute() {
			return minute;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(hour);
			dest.writeInt(minute);
		}
	}
}
