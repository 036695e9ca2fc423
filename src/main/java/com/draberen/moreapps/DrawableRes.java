/*
 * Holds int drawable resource ids as compile-time constants. Java copies static final int values
 * into the classes that read them, so a changed value only reaches those classes when they are
 * recompiled. The fields are not sorted by value, so a new entry can go anywhere without changing
 * the others.
 */
package com.draberen.moreapps;

/**
 * Drawable resource ids.
 */
public final class DrawableRes {

    public static final int calendar = 2130837619;

    public static final int clock = 2130837638;

    public static final int email = 2130837660;

    public static final int launcher = 2130837721;

    /**
     * list_item_top, list_item_middle and list_item_bottom each have _highlight and _normal
     * variants further down, forming one set of three positions.
     */
    public static final int list_item_bottom = 2130837734;

    public static final int list_item_middle = 2130837740;

    public static final int list_item_top = 2130837745;

    public static final int mover = 2130837822;

    public static final int notes = 2130837825;

    public static final int reader = 2130837861;

    public static final int activity_background = 2130837565;

    public static final int activity_bg = 2130837566;

    public static final int app_operation = 2130837575;

    public static final int app_operation_button = 2130837576;

    public static final int app_operation_press = 2130837577;

    public static final int list_item_bottom_highlight = 2130837735;

    public static final int list_item_bottom_normal = 2130837736;

    public static final int list_item_middle_highlight = 2130837741;

    public static final int list_item_middle_normal = 2130837742;

    public static final int list_item_top_highlight = 2130837746;

    public static final int list_item_top_normal = 2130837747;

    public static final int product_titlebar_black = 2130837845;

    public static final int product_titlebar_white = 2130837846;

    /**
     * The titlebar_back, titlebar_shadow and product_titlebar entries come in black and white
     * variants, and titlebar_back_normal adds a _down pair as well.
     */
    public static final int titlebar_back_black = 2130838014;

    public static final int titlebar_back_normal_black = 2130838015;

    public static final int titlebar_back_normal_down_black = 2130838016;

    public static final int titlebar_back_normal_down_white = 2130838017;

    public static final int titlebar_back_normal_white = 2130838018;

    public static final int titlebar_back_white = 2130838019;

    public static final int titlebar_shadow_black = 2130838022;

    public static final int titlebar_shadow_white = 2130838023;
}
