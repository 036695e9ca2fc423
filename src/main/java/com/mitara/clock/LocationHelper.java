/*
 * Gates location access behind a stored yes/no preference. requestLocation starts network updates
 * right away when the flag is set. Otherwise it shows a non-cancelable dialog whose buttons write
 * the flag through the granted and denied listeners, and whose back key finishes the activity.
 * getLastLocation and getLatLng check a static fix shared by all instances, then an instance
 * cache, then the providers' last known locations. Preferences and the LocationManager are created
 * lazily and fall back to ClockApp.getInstance() when no context was given.
 */
package com.mitara.clock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.draberen.clock.R;

import java.util.Iterator;
import java.util.List;

public class LocationHelper{
    public static String locationStatus = "EMPTY";
    private Context context;
    /**
     * Static, so a fix found by one instance is returned by every other instance.
     */
    public static Location lastLocation;
    private SharedPreferences prefs;
    private List providers;
    private LocationManager locationManager;
    private Location cachedLocation;
    private AlertDialog permissionDialog;

    public LocationHelper(Context context){
        this.context = context;
    }

    private static void log(String s) {
    }
    private void showPermissionDialog(Context context, final LocationListener listener) {
        // This guard stops a second dialog from stacking on one already on screen.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            // The dialog is themed on the field context, while BackKeyListener receives the
            // parameter context, which is the activity finished on back.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(R.string.permission_grant_title)
                    .setMessage(R.string.permission_grant_text)
                    .setPositiveButton(R.string.agree, new LocationGrantedListener(this,listener))
                    .setNegativeButton(R.string.disagree, new LocationDeniedListener(this))
                    .setOnKeyListener(new BackKeyListener(this,context));
            permissionDialog = builder.create();
            // Not cancelable, so the back key does not dismiss the dialog. Only the buttons or
            // BackKeyListener respond.
            permissionDialog.setCancelable(false);

            permissionDialog.show();
        }


    }

    final void requestNetworkUpdates(LocationListener listener) {
        if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            log("NETWORK_PROVIDER -- start to request");
            // Zero minimum time and distance request every fix the provider delivers. When the
            // network provider is off, nothing is requested and the listener is never called.
            getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0 , 0 , listener);
        }
    }

    private LocationManager getLocationManager() {
        if (this.locationManager == null) {
            if (context==null) {
                context = ClockApp.getInstance();
            }
            // "location" is the value of Context.LOCATION_SERVICE.
            this.locationManager = ((LocationManager)context.getSystemService("location"));
        }
        return this.locationManager;
    }

    private List getAllProviders() {
        if (this.providers == null) {
            this.providers = getLocationManager().getAllProviders();
        }
        return this.providers;
    }

    final SharedPreferences getPrefs() {
        if (this.prefs == null) {
            if (context==null) {
                context = ClockApp.getInstance();
            }
            this.prefs = context.getSharedPreferences("ClockLocationManager",Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

    public Location getLastLocation() {
        if (lastLocation != null){
            return lastLocation;
        }
        if (cachedLocation != null) {
            return cachedLocation;
        }
        // Without the stored consent flag, no provider is queried and null is returned.
        if (isLocationEnabled()) {
            Iterator localIterator = getAllProviders().iterator();
            while (localIterator.hasNext()) {
                String str = (String)localIterator.next();
                // The passive provider is skipped. The first other provider with a non-null last
                // fix wins, and that fix is stored in both the instance cache and the static
                // field.
                if (!str.equalsIgnoreCase("passive")) {
                    cachedLocation = getLocationManager().getLastKnownLocation(str);
                    if (cachedLocation != null) {
                        lastLocation = cachedLocation;
                        return cachedLocation;
                    }
                }
            }
        }
        return null;
    }

    public void requestLocation(Context context, LocationListener listener) {
        if (!isLocationEnabled()) {
            showPermissionDialog(context, listener);
        } else {
            // 有权限，直接启动locationUpdates
            requestNetworkUpdates(listener);
        }
    }

    public void stopLocationUpdates(LocationListener listener) {
        if (getLocationManager() != null) {
            getLocationManager().removeUpdates(listener);
            // Dismissing the dialog and clearing the reference lets the next requestLocation build
            // a fresh one.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }
    }

    public double[] getLatLng() {
        // Returns latitude then longitude, or null when no fix can be found, so callers must check
        // for null.
        double lat_lng[] =  new double[2];
        if(lastLocation!=null){
            lat_lng[0] = lastLocation.getLatitude();
            lat_lng[1] = lastLocation.getLongitude();
        }else if(getLastLocation()!=null){
            lat_lng[0] = getLastLocation().getLatitude();
            lat_lng[1] = getLastLocation().getLongitude();
        }else
            lat_lng = null;
        return lat_lng;
    }

    public boolean isLocationEnabled() {
        // Defaults to false, so consent must be stored explicitly before any updates start.
        return getPrefs().getBoolean("PREFERENCE_KEY_LOCATION", false);
    }
}
