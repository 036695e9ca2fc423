/*
 * String resource ids for the updater's dialogs, buttons and toasts, held as compile-time int
 * constants.
 */
package com.draberen.updater;

public final class UpdateStringRes {

    public static final int auto_update_var_mobile = 2131230942;

    /**
     * Formatted with the app name as the message of the download progress dialog.
     */
    public static final int auto_update_var_wifi = 2131230799;

    public static final int check_update = 2131230803;

    public static final int check_update_message = 2131230806;

    public static final int check_update_fail = 2131230805;

    /**
     * Both forced-update strings take the app name, the version name and the size in MB; which one
     * is used depends on the network type.
     */
    public static final int force_update__var_mobile = 2131230850;

    public static final int force_update__var_wifi = 2131230851;

    public static final int no_network = 2131230875;

    public static final int no_updated_version = 2131230876;

    /**
     * Formatted with the app name for the OTA dialog.
     */
    public static final int ota_upate_hint = 2131230880;

    public static final int update_cancel = 2131230934;

    public static final int update_download = 2131230935;

    public static final int update_install = 2131230936;

    public static final int updating = 2131230937;

    public static final int dialog_exit_btn = 2131230943;
}
