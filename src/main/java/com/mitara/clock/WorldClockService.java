/*
 * Background worker for ACTION_UPDATE_WORLD_CLOCK_DATA. It switches the resource locale to the
 * chosen language, calls WorldCityRepository.refreshWorldCities, rebuilds the city search index
 * and notifies observers of the world clock content URI.
 */
package com.mitara.clock;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class WorldClockService extends IntentService {
    public WorldClockService() {
        super("ClockUpdateService");
    }

    public void updateLocale() {
        Resources res = this.getResources();
        Configuration config = res.getConfiguration();
        // Language codes 0 to 5 choose the system default, English, Japanese, Korean, simplified
        // Chinese or Taiwan Chinese. Any other value leaves the current locale untouched.
        switch(ClockUtils.getLanguage(this)){
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.ENGLISH;
                break;
            case 2:
                config.locale = Locale.JAPANESE;
                break;
            case 3:
                config.locale = Locale.KOREAN;
                break;
            case 4:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 5:
                config.locale=Locale.TAIWAN;
                break;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    protected void onHandleIntent(Intent i) {
        final String action = i.getAction();
        if ("ACTION_UPDATE_WORLD_CLOCK_DATA".equals(action)) {
            // Runs first because rebuildSearchWords reads its name arrays through this service's
            // resources, so the locale applied here decides which language gets indexed.
            updateLocale();
            WorldCityRepository.refreshWorldCities(this);
            CitySearchIndex.rebuildSearchWords(this);
            getContentResolver().notifyChange(WorldClockColumns.CONTENT_URI, null);
        } else if ("ACTION_UPDATE_V20131208".equals(action)) {
        }
    }
}
