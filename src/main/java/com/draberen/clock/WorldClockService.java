/*
 * Rebuilds the world city data when it receives the update action. It deletes every row at the
 * world clock URI, builds one row per distinct city from four parallel resource arrays,
 * bulk-inserts them and then refreshes the widget. As an IntentService it handles each intent on a
 * worker thread, one at a time, and ignores other actions.
 */
package com.draberen.clock;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class WorldClockService extends IntentService {
    
    
    public WorldClockService() {
        super("ClockUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
        String action = intent.getAction();
        
        if("ACTION_UPDATE_WORLD_CLOCK_DATA".equals(action)) {
            
            int deleted = getContentResolver().delete(WorldClockUris.CONTENT_URI, 
                    null, null);
            
            String deleteMessage = "updateWorldCity, delete:" + deleted;
            
            String[] city_names = getResources().getStringArray(R.array.cities_names);
            String[] city_keynames = getResources().getStringArray(R.array.cities_id);
            String[] city_sortorder = getResources().getStringArray(R.array.cities_sort_order);
            String[] city_tzs = getResources().getStringArray(R.array.cities_tz);
            
            // The other three arrays are indexed by the same i, so each must be at least as long
            // as the names array.
            final int length = city_names.length;
            
            final ContentValues[] values = new ContentValues[length];
            
            final Set<String> existCities = new HashSet<String>(length);
            
            for(int i = 0; i < length; i++) {
                
                // cities without an id or with an id already seen are left out
                final String cityId = city_keynames[i];
                if(!TextUtils.isEmpty(cityId)) {
                    // Example: ids a, empty, a give a row only at index 0; indexes 1 and 2 stay
                    // null in values.
                    if(!existCities.contains(cityId)) {
                        values[i] = WorldCity.create(city_keynames[i], 
                                city_names[i], city_tzs[i], city_sortorder[i]);
                        existCities.add(cityId);
                    }
                }
            }
            
            int inserted = getContentResolver().bulkInsert(WorldClockUris.CONTENT_URI, values);
            
            String insertMessage = "updateWorldCity, bulkInsert count:" + inserted;
            
            WorldClockWidgetUpdater.update(this);
        }
    }

}
