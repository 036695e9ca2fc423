/*
 * Parcelable creator that rebuilds WorldCity objects from a Parcel; the untyped createFromParcel
 * and newArray callbacks delegate to the typed WorldCity methods.
 */
package com.mitara.clock;

import android.os.Parcel;
import android.os.Parcelable;

final class WorldCityCreator implements Parcelable.Creator {
    public WorldCity newWorldCity(Parcel in) {
        return new WorldCity(in);
    }

    public WorldCity[] newWorldCityArray(int size) {
        return new WorldCity[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return newWorldCity(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newWorldCityArray(size);
    }
}
