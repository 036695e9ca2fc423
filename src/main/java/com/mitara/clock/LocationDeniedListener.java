/*
 * Negative-button handler of the location permission dialog. It stores false under
 * PREFERENCE_KEY_LOCATION with a synchronous commit, so isLocationEnabled keeps returning false.
 */
package com.mitara.clock;

import android.content.DialogInterface;

class LocationDeniedListener implements DialogInterface.OnClickListener{
    final LocationHelper owner;
    LocationDeniedListener(LocationHelper locationhelper){
        super();
        owner = locationhelper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt) {
        owner.getPrefs().edit().putBoolean("PREFERENCE_KEY_LOCATION", false).commit();
    }
}
