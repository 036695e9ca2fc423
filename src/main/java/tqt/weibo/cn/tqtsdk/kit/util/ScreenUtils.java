/*
 * Reads screen width, height and density from the context's display metrics.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 
 * 屏幕尺寸的一些工具方法
 * 
 */
public class ScreenUtils {

    public static int getScreenWidth(final Context context) {
        // If the lookup throws, for example with a null context, the method returns 1080.
        int width = 1080;
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
        } catch (final Exception e) {
        }
        return width;
    }

    public static int getScreenHeight(final Context context) {
        // Uses the same fallback pattern as the width getter, with its own default of 1020.
        int height = 1020;
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            height = dm.heightPixels;
        } catch (final Exception e) {
        }
        return height;
    }

    public static float getScreenDensity(final Context context) {
        // Unlike the size getters, this one has no fallback, so a null context throws.
        return context.getResources().getDisplayMetrics().density;
    }
}
