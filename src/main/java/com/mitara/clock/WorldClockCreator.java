/*
 * Parcelable creator that rebuilds WorldClock objects from a Parcel; the untyped createFromParcel
 * and newArray callbacks delegate to the typed WorldClock methods.
 */
package com.mitara.clock;

import android.os.Parcel;
import android.os.Parcelable;

final class WorldClockCreator implements Parcelable.Creator {
    public WorldClock newWorldClock(Parcel in) {
        return new WorldClock(in);
    }

    public WorldClock[] newWorldClockArray(int size) {
        return new WorldClock[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return newWorldClock(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newWorldClockArray(size);
    }
}
