/*
 * Receives location fixes for ClockActivity. Each fix is logged, stored in
 * LocationHelper.lastLocation and wrapped in a LocationUpdateTask posted to the activity's
 * handler, which does the follow-up work on that handler's thread. Provider and status callbacks
 * are ignored.
 */
package com.mitara.clock.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mitara.clock.LocationHelper;
import com.mitara.clock.Logger;

class LocationUpdateListener implements LocationListener {
    final ClockActivity owner;

    LocationUpdateListener(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        owner.logMessage("onLoactionChanged() is called");
        Logger.log("LocationGet", "onLoactionChanged() is called");
        LocationHelper.lastLocation = location;
        // Posting defers the sun-time update, broadcast and unregistering, so this callback
        // returns without waiting for them.
        owner.handler.post(new LocationUpdateTask(this, location));
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
