/*
 * Fetches a weather map for the view group's world clock coordinates through
 * CityMapHelper.getWeatherMap in AsyncTask's background step. It then hands the map to the view
 * group's updateWeather in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.mitara.clock.view;

import android.os.AsyncTask;

import com.mitara.clock.weather.CityMapHelper;

import java.util.HashMap;

public class LoadCityMapTask extends AsyncTask {
    final WorldClockViewGroup viewGroup;
    
    public LoadCityMapTask(WorldClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
    
    /**
     * params is never read; doInBackground passes null.
     */
    protected HashMap loadCityMap(Void[] params) {
        HashMap map = CityMapHelper.getWeatherMap(viewGroup.worldClock.getCoor());
        return map;
    }
    
    /**
     * super.onPostExecute is called here because the overridden onPostExecute only delegates to
     * this method.
     */
    protected void applyCityMap(HashMap map) {
        super.onPostExecute(map);
        viewGroup.updateWeather(map);
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        // execute() hands in an Object[], which a cast to Void[] would reject; no value is read.
        return loadCityMap(null);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        applyCityMap((HashMap) result);
    }
}
