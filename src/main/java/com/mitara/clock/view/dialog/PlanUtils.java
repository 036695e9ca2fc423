/*
 * Static helpers for the user experience plan. They cover the enabled and first-entry flags in the
 * "user_plan" preferences, a dp-to-pixel conversion, a software-layer switch and a manufacturer
 * check.
 */
package com.mitara.clock.view.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.mitara.clock.ClockApp;

public class PlanUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // density 2.0 and 10.3 dp give 21.1, so 21 px.
        return (int) (ClockApp.density * dp + 0.5f);
    }

    public static void setPlanEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("user_plan", Context.MODE_PRIVATE).edit()
                .putBoolean("preferences_enabled_plan", enabled).commit();
    }

    public static void enableSoftwareLayer(View v) {
        // The software layer is applied only outside debug mode; in debug mode the view's layer
        // type is left unchanged.
        if (!ClockApp.isDebugMode()) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static boolean isSmartisanDevice() {
        return "smartisan".equals(Build.MANUFACTURER);
    }

    /**
     * Determine whether the user experience plan is opened. The
     * default value is false.
     * 
     * @param context The context to execute this method.
     * @return True if opened.
     */
    public static boolean isPlanEnabled(Context context) {
        return context.getSharedPreferences("user_plan", Context.MODE_PRIVATE).getBoolean(
                "preferences_enabled_plan", false);
    }

    public static boolean isFirstEnter(Context context) {
        // Defaults to true, so a fresh install counts as a first entry until markNotFirstEnter
        // runs.
        return context.getSharedPreferences("user_plan", Context.MODE_PRIVATE).getBoolean(
                "preferences_first_enter", true);
    }

    public static void markNotFirstEnter(Context context) {
        context.getSharedPreferences("user_plan", Context.MODE_PRIVATE).edit()
                .putBoolean("preferences_first_enter", false).commit();
    }
}
