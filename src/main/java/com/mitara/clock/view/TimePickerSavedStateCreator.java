/*
 * Parcelable creator for SmartisanTimePicker.SavedState. Restoring a state calls the Parcel
 * constructor of SavedState, and newArray gives a typed SavedState array. The raw Creator
 * overrides return Object and forward to the typed helper methods.
 */
package com.mitara.clock.view;

import android.os.Parcel;
import android.os.Parcelable;

final class TimePickerSavedStateCreator implements Parcelable.Creator {
    TimePickerSavedStateCreator() {
    }

    public SmartisanTimePicker.SavedState createState(Parcel parcel) {
        return new SmartisanTimePicker.SavedState(parcel);
    }

    public SmartisanTimePicker.SavedState[] newStateArray(int size) {
        return new SmartisanTimePicker.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newStateArray(size);
    }
}
