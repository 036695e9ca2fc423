package com.mitara.clock.view;

import android.graphics.Typeface;

import com.mitara.clock.ClockApp;

/**
 * Shared clock fonts, loaded once when the class is first used.
 */
public final class ClockTypefaces {
    public static final Typeface boldTypeface;
    public static final Typeface regularTypeface;

    static {
        // Needs ClockApp.getInstance() to be ready, so this class must not be touched before the
        // application starts.
        regularTypeface = Typeface.createFromAsset(ClockApp.getInstance().getAssets(), "SmartisanClock.ttf");
        boldTypeface = Typeface.createFromAsset(ClockApp.getInstance().getAssets(), "SmartisanClock-Bold.ttf");
    }
}
