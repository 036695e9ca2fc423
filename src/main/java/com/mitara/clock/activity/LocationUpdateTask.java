/*
 * Runnable that turns a location fix into a latitude and longitude pair, passes it to the
 * activity's sun-time update and broadcast, then stops location updates.
 */
package com.mitara.clock.activity;

import android.location.Location;

class LocationUpdateTask implements Runnable {
    final LocationUpdateListener outer;
    final Location location;

    LocationUpdateTask(LocationUpdateListener listener, Location loc) {
        outer = listener;
        location = loc;
    }

    @Override
    public void run() {
        double[] sunTimes = new double[]{location.getLatitude(), location.getLongitude()};
        outer.owner.updateSunTimes(sunTimes);
        outer.owner.broadcastLocation(sunTimes);
        // Unregisters the activity's location listener so no further fixes arrive once this one is
        // handled.
        outer.owner.getLocationProvider().stopLocationUpdates(outer.owner.locationListener);
    }
}
