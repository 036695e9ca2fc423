/*
 * Holds two int layout resource ids as compile-time constants.
 */
package com.draberen.moreapps;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int more_apps_layout = 2130903107;

    public static final int product_list_item = 2130903119;
}
