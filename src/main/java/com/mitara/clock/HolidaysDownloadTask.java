/*
 * Background job that compares a remote holiday data version with the stored year and, only when
 * the remote one is newer, downloads two holiday XML files into the app files folder.
 * doInBackground does the network work off the main thread through HolidaysDownloader's static
 * helpers. onPostExecute then records the check time and, on success, the new year in the
 * preferences passed in. HolidaysDownloader.BASE_FOLDER must be set before execution, since the
 * file paths are built from it.
 */
package com.mitara.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Locale;

class HolidaysDownloadTask extends AsyncTask<String, Void, Boolean> {
	
	Context context;
	SharedPreferences prefs;
    HolidaysDownloadTask(Context context, SharedPreferences prefs) {
    	this.context = context;
    	this.prefs = prefs;
	}
    
    @Override
    protected Boolean doInBackground(String... params) {
        String fileName = null;
        boolean result = false;
        
        int version = HolidaysDownloader.fetchRemoteVersion();
        HolidaysDownloader.lastCheckTime = System.currentTimeMillis(); 
        // A failed version fetch yields 0, which never exceeds a positive stored year, so nothing
        // is downloaded. The in-memory year is raised before any file is fetched, and
        // onPostExecute persists it only when result is true.
        if ( version > HolidaysDownloader.updateYear) {
        	HolidaysDownloader.updateYear = version;
        } else {
        	return false;
        }
        byte[] holidaysBytes = HolidaysDownloader.downloadBytes("http://downloads.example/holidays.xml");
        if (holidaysBytes != null) {
        	fileName = HolidaysDownloader.BASE_FOLDER + "holidays.xml";
        	result = HolidaysDownloader.saveToFile(holidaysBytes, fileName);
        }
        byte[] holidaysBytes_ja= HolidaysDownloader.downloadBytes("http://downloads.example/holidays_ja.xml");
        if (holidaysBytes_ja != null) {
        	fileName = HolidaysDownloader.BASE_FOLDER + "holidays"
        			+ "-" + Locale.JAPAN.getCountry() + ".xml";
        	// saveToFile sits left of && so the second file is written even when the first failed.
        	// The result is true only when the first file saved and the second was either not
        	// downloaded or also saved.
        	result = HolidaysDownloader.saveToFile(holidaysBytes_ja, fileName) && result;
        }
        Logger.log("CAL_HolidaysDownloader", "fileName=" + fileName);
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
    	// Runs on the main thread; the check time is stored even when nothing was updated, which
    	// holds off the next attempt for a day.
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong("preferences_last_time_download",
    			HolidaysDownloader.lastCheckTime);
    	if (result) {
    		Logger.log("CAL_HolidaysDownloader", "load holidays succeeded for year "
    				+ HolidaysDownloader.updateYear);
    		editor.putInt("preferences_holidays_lastest_year", HolidaysDownloader.updateYear);
    	} else {
    		Logger.log("CAL_HolidaysDownloader", "no need to update holidays.");
    	}
		editor.commit();
    }
}
