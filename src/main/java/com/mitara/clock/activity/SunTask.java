/*
 * Background job that finds coordinates for the sun-time calculation. It uses the activity's
 * requested location when there is one, otherwise coordinates looked up from the default time
 * zone's ID, and passes them to updateSunTimes.
 */
package com.mitara.clock.activity;

import java.util.TimeZone;

import com.mitara.clock.ClockUtils;

class SunTask implements Runnable {
    final ClockActivity owner;

    SunTask(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        double[] times = null;
        try {
            owner.logMessage("-------------------start  getSun");
            double[] location = owner.requestLocation();
            if (location != null) {
                times = location;
            } else {
                times = ClockUtils.getCoordinates(owner.hostContext, TimeZone.getDefault().getID());
            }
            owner.updateSunTimes(times);
            owner.logMessage("-------------------finish getSun");
        } catch (Exception e) {
            // Any failure, including one thrown by updateSunTimes, is only printed, so the task
            // ends without telling its caller.
            e.printStackTrace();
        }
    }
}
