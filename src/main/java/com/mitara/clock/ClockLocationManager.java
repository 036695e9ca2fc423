/*
 * Finds the device's position and a locality name for it, gated on a consent flag kept in private
 * SharedPreferences named after TAG. getLocation returns a cached fix or, once consent is stored,
 * the first last-known fix from the non-passive providers. setAddress reverse-geocodes that fix
 * into the static mAddress. requestLocation asks for consent with a dialog while the flag is false
 * and, once it is true, subscribes the caller's listener to network-provider updates;
 * removeLocationRequest unsubscribes it and closes any open dialog. myLocation and mAddress are
 * static, so every instance sees the same cached fix and name.
 */
package com.mitara.clock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.draberen.clock.R;

import java.util.List;
import java.util.Locale;

public class ClockLocationManager {

    private static final boolean DBG = false;
    private static final String TAG = "ClockLocationManager";
    private Context mContext;
    private List<String> mLocationProvider;
    private LocationManager mLocationManager;
    private Location recentLocation;
    private SharedPreferences mSharedPreferences;
    private android.app.AlertDialog mDialog;

    /**
     * Shared cache filled by getLocation. Once set, it is returned ahead of any provider query,
     * and getAddress always geocodes this field rather than the instance's recentLocation.
     */
    public static Location myLocation;
    /**
     * "EMPTY" marks that no locality has been found; setAddress treats any other value as already
     * resolved and returns at once.
     */
    public static String mAddress = "EMPTY";
    public static final String LOCATION_GET_ACTION = "com.draberen.get.location";
    public static final String PREFERENCE_KEY_LOCATION = "PREFERENCE_KEY_LOCATION";
    public static final String LOCATION_GET_EXTRA = "get_location_extra";

    public ClockLocationManager (Context context) {
        mContext = context;
    }

    public ClockLocationManager(Context context, boolean shouldSave) {
        mContext = context;
    }

    /**
     * Created on first use. With no context from the constructor it falls back to the application
     * instance, and getSharedPreferences uses the same fallback.
     */
    private LocationManager getLocationManager() {
        if (mLocationManager == null) {
            if (mContext == null) {
                mContext = ClockApp.getInstance();
            }
            mLocationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    private List<String> getProviders() {
        if (mLocationProvider == null) {
            mLocationProvider = getLocationManager().getAllProviders();
        }
        return mLocationProvider;
    }

    /**
     * Lookup order is the static myLocation, then this instance's recentLocation, then, only when
     * the consent flag is true, each provider except passive in getAllProviders order. The first
     * non-null last-known fix is stored in both fields and returned. With no consent, or no fix
     * anywhere, the result is null and nothing is requested from the hardware.
     */
    public Location getLocation() {
        if (myLocation != null) {
            return myLocation;
        }
        if (recentLocation != null) {
            return recentLocation;
        } else {
            if (isGranted()) {
                for (String provider : getProviders()) {
                    if (provider.equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER)) {
                        continue;
                    }
                    recentLocation = getLocationManager().getLastKnownLocation(provider);
                    if (recentLocation != null) {
                        myLocation = recentLocation;
                        return recentLocation;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns true when mAddress ends up holding a locality. When myLocation is still null, the
     * third branch calls getLocation first, because getAddress reads myLocation and getLocation is
     * what fills it. A null from the geocoder leaves mAddress as "EMPTY", so a later call tries
     * again.
     */
    public boolean setAddress() {
        if (!mAddress.equals("EMPTY")) {
            if (DBG) log("--mAddress " + mAddress);
            return true;
        } else if (myLocation != null) {
            String address = getAddress(mContext);
            if (address != null) {
                if (DBG) log("--getAddress " + address);
                mAddress = address;
                return true;
            }
        } else if (getLocation() != null) {
            String address = getAddress(mContext);
            if (address != null) {
                if (DBG) log("--getLocation " + address);
                mAddress = address;
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the Geocoder in the default locale for one address near myLocation and returns its
     * locality, which may itself be null. Any exception, such as an empty result list at get(0) or
     * myLocation being null, is caught and becomes a null return.
     */
    public String getAddress(Context context) {
        String address = null;

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(myLocation.getLatitude(), myLocation.getLongitude(), 1);
            if (DBG) log("addresses " + addresses.toString());
            Address result = addresses.get(0);
            address = result.getLocality();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return address;
    }

    /**
     * Without stored consent this only shows the consent dialog, and updates start from the
     * dialog's agree button; otherwise updates start at once.
     */
    public void requestLocation(LocationListener listener) {
        if (!isGranted()) {
            requestLocationWithGrant(listener);
        } else {
            requestLocationWithoutGrant(listener);
        }
    }

    /**
     * Also dismisses a consent dialog still on screen, so its agree button can no longer start
     * updates for a listener that was just removed.
     */
    public void removeLocationRequest(LocationListener listener) {
        if (getLocationManager() != null) {
            getLocationManager().removeUpdates(listener);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    private static void log(String s) {
    }

    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            if (mContext == null) {
                mContext = ClockApp.getInstance();
            }
            mSharedPreferences = mContext.getSharedPreferences(TAG,
                    Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Defaults to false, so no location provider is touched until the user has agreed in the
     * dialog.
     */
    private boolean isGranted() {
        return getSharedPreferences().getBoolean(PREFERENCE_KEY_LOCATION, false);
    }

    /**
     * Minimum time and distance of 0 ask for every update the network provider produces. When that
     * provider is disabled, the listener is not registered and gets no callbacks.
     */
    private void requestLocationWithoutGrant(LocationListener listener) {
        if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (DBG) log("NETWORK_PROVIDER -- start to request");
            getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        }
    }

    /**
     * The dialog cannot be closed by back or outside taps, so the user must answer. Agreeing
     * stores true and starts updates; disagreeing stores false and nothing is requested. The
     * dialog is kept in mDialog so removeLocationRequest can close it.
     */
    private void requestLocationWithGrant(final LocationListener listener) {
        final SharedPreferences sharedPreference = getSharedPreferences();
        android.app.AlertDialog.Builder mGTalkDialogBuilder = new android.app.AlertDialog.Builder(
                mContext, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mGTalkDialogBuilder.setTitle(R.string.permission_grant_title)
                .setMessage(R.string.permission_grant_text)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes the flag synchronously, so isGranted already reads true on
                        // the next call.
                        sharedPreference.edit().putBoolean(PREFERENCE_KEY_LOCATION, true).commit();
                        requestLocationWithoutGrant(listener);
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPreference.edit().putBoolean(PREFERENCE_KEY_LOCATION, false).commit();
                    }
                });
        mDialog = mGTalkDialogBuilder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Returns {latitude, longitude} from the cached or newly looked-up fix, or null when
     * getLocation finds none.
     */
    public double[] getLocalCoordinates() {
        double[] mCoor = new double[2];
        if (myLocation != null) {
            mCoor[0] = myLocation.getLatitude();
            mCoor[1] = myLocation.getLongitude();
        } else if (getLocation() != null) {
            mCoor[0] = getLocation().getLatitude();
            mCoor[1] = getLocation().getLongitude();
        } else {
            mCoor = null;
        }
        return mCoor;
    }

}
