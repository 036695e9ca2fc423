package com.mitara.clock.view;

import android.graphics.Typeface;

import com.mitara.clock.ClockUtils;

/**
 * Shared clock fonts, loaded once when the class is first used.
 */
public final class ClockTypefaces {
    public static final Typeface boldTypeface;
    public static final Typeface regularTypeface;

    static {
        // Needs ClockUtils.init to have run, so this class must not be touched before the
        // application starts.
        regularTypeface = Typeface.createFromAsset(ClockUtils.appContext.getAssets(), "SmartisanClock.ttf");
        boldTypeface = Typeface.createFromAsset(ClockUtils.appContext.getAssets(), "SmartisanClock-Bold.ttf");
    }
}
