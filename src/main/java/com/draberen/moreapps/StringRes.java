/*
 * Holds int string resource ids as compile-time constants; javac copies their values into the code
 * that reads them, so a changed value needs that code recompiled.
 */
package com.draberen.moreapps;

/**
 * String resource ids.
 */
public final class StringRes {

    /**
     * App entries come as an _app_txt and _des_txt pair for each name; the launcher and reader
     * _app_txt ids sit at the end of the class, apart from their _des_txt partners.
     */
    public static final int calendar_app_txt = 2131230801;

    public static final int calendar_des_txt = 2131230802;

    public static final int clock_app_txt = 2131230808;

    public static final int clock_des_txt = 2131230809;

    public static final int email_app_txt = 2131230834;

    public static final int email_des_txt = 2131230835;

    public static final int launcher_des_txt = 2131230856;

    public static final int mover_app_txt = 2131230869;

    public static final int mover_des_txt = 2131230870;

    public static final int more_apps_title = 2131230868;

    public static final int notes_app_txt = 2131230877;

    public static final int notes_des_txt = 2131230878;

    public static final int reader_des_txt = 2131230892;

    /**
     * The download dialog, no-network, install/open and network error strings follow the app pairs
     * as a separate group.
     */
    public static final int download_dialog_cancel = 2131230828;

    public static final int download_dialog_download = 2131230829;

    public static final int download_dialog_message = 2131230830;

    public static final int download_dialog_title = 2131230831;

    public static final int download_no_net = 2131230832;

    public static final int downloading_message = 2131230833;

    public static final int app_install_txt = 2131230796;

    public static final int app_open_txt = 2131230797;

    public static final int network_error_message = 2131230872;

    public static final int launcher_app_txt = 2131230956;

    public static final int reader_app_txt = 2131230960;
}
