/*
 * Holds process-wide state for the app. The constructor stores the instance in a static field, so
 * getInstance works anywhere once the application object exists. onCreate then loads the settings
 * and sets the static hardware-acceleration flag from the device model. A Handler on the main
 * looper is created once and shared through a static getter.
 */
package com.draberen.clock;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

import com.google.analytics.tracking.android.n;
import com.draberen.clock.worldclock.WorldClockPage;

public class ClockApp extends Application {
	public static ClockApp instance;
	
	public static ClockApp getInstance() {
		return instance;
	}
	
	private WorldClockPage listener;
    public final void setListener(final WorldClockPage act) {
        listener = act;
    }
    
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler getMainHandler() {
    	return mainHandler;
    }
    
    /**
     * Stays true until onCreate has checked the device model.
     */
    private static boolean hardwareAccelerated = true;
    public static boolean isHardwareAccelerated() {
    	return hardwareAccelerated;
    }
	
	public ClockApp() {
		instance = this;
	}
	
	private AppSettings settings;	
    public final AppSettings getSettings() {
        return settings;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// getSettings returns null until this line has run.
		this.settings = AppSettings.getInstance(this);

        n.a().a(getApplicationContext());
        String device = Build.MODEL;
		// Hardware acceleration is turned off on these models
		hardwareAccelerated = !(device.contains("I9300")
							 || device.contains("N7000")
							 || device.contains("I9100")
							 || device.contains("M040")
							 || device.contains("M030"));
		
      ViewConfiguration.get(this); 
	}
}
