/*
 * Rebuilds Alarm objects from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray overrides forward to the Alarm-typed helpers.
 */
package com.mitara.clock;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator {
    public Alarm createAlarm(Parcel p) {
        return new Alarm(p);
    }

    public Alarm[] newAlarmArray(int size) {
        return new Alarm[size];
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createAlarm(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAlarmArray(size);
    }
}
