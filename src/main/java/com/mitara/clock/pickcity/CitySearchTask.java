/*
 * Runs a city search off the UI thread. doInBackground passes the first string argument to
 * CityPicker.queryCities, and onPostExecute hands the list to showCities on the UI thread.
 */
package com.mitara.clock.pickcity;

import android.os.AsyncTask;

import java.util.List;

class CitySearchTask extends AsyncTask {
    final CityPicker picker;

    CitySearchTask(CityPicker cityPicker) {
        picker = cityPicker;
    }

    protected List searchCities(String... params) {
        String s = params[0];
        if (s == null || s.length() <= 0) {
            // A null result makes showCities leave the current results untouched.
            return null;
        }
        return picker.queryCities(s);
    }

    protected void deliverResults(List list) {
        super.onPostExecute(list);
        picker.showCities(list);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchCities((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResults((List) obj);
    }

}
