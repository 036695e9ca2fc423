/*
 * Positive-button handler of the location permission dialog. It stores true under
 * PREFERENCE_KEY_LOCATION with a synchronous commit, and only then asks LocationHelper to start
 * network updates for the listener it was built with.
 */
package com.mitara.clock;

import android.content.DialogInterface;
import android.location.LocationListener;

class LocationGrantedListener implements DialogInterface.OnClickListener{
    final LocationHelper owner;
    final LocationListener listener;
    LocationGrantedListener(LocationHelper locationhelper, LocationListener locationlistener){
        super();
        owner = locationhelper;
        listener = locationlistener;
    }
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.getPrefs().edit().putBoolean("PREFERENCE_KEY_LOCATION", true).commit();
        owner.requestNetworkUpdates(listener);
    }
}
