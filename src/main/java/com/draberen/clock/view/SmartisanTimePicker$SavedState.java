package com.draberen.clock.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the saved hour (0-23) and minute. The Parcel constructor must read the fields in the order
 * writeToParcel writes them: superclass state, hour, minute.
 */
class SmartisanTimePicker$SavedState extends android.view.View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new TimePickerSavedStateCreator();
	private final int hour;
	private final int minute;

	private SmartisanTimePicker$SavedState(Parcel parcel) {
		super(parcel);
		hour = parcel.readInt();
		minute = parcel.readInt();
	}

	/**
	 * The byte argument is ignored. It only tells this package-visible constructor apart from the
	 * private one.
	 */
	SmartisanTimePicker$SavedState(Parcel parcel, byte unused) {
		this(parcel);
	}

	private SmartisanTimePicker$SavedState(Parcelable superState, int hour, int minute) {
		super(superState);
		this.hour = hour;
		this.minute = minute;
	}

	SmartisanTimePicker$SavedState(Parcelable superState, int hour, int minute, byte unused) {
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
