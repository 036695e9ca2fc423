/*
 * Int view id constants, held as compile-time values: list_item, setting_more_apps, app_list and
 * four product_app_* ids.
 */
package com.draberen.moreapps;

/**
 * View resource ids.
 */
public final class IdRes {

    public static final int list_item = 2131689522;

    public static final int setting_more_apps = 2131689772;

    public static final int app_list = 2131689773;

    public static final int product_app_describe = 2131689812;

    public static final int product_app_icon = 2131689809;

    public static final int product_app_name = 2131689811;

    public static final int product_app_operation = 2131689810;
}
