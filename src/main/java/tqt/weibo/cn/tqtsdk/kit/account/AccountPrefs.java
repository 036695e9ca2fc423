/*
 * Reads and writes account fields in the preferences that SharedPrefsProvider.getWeiboPreferences
 * returns. The access token and account uid pass through HexPermutationCipher.encryptToHex when
 * saved and decryptFromHex when read, so each can only be read back correctly if it was written by
 * its own save method. The tqt_uid, expiry and flag values are stored as they come. Every lookup
 * defaults to an empty string or false when its key is absent. The save methods write with apply,
 * which returns before the data reaches disk.
 */
package tqt.weibo.cn.tqtsdk.kit.account;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.kit.util.HexPermutationCipher;
import tqt.weibo.cn.tqtsdk.kit.util.SharedPrefsProvider;

public class AccountPrefs {
    /**
     * The text under access_token is always treated as cipher hex, so only a value written by
     * saveAccessToken comes back as the original token.
     */
    public static String getAccessToken(Context context) {
        // 解密access_token
        return HexPermutationCipher.decryptFromHex(SharedPrefsProvider
                .getWeiboPreferences(context).getString("access_token", ""));
    }

    public static void saveTokenTime(long timeInMillis, Context context) {
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putLong("save_token_time", timeInMillis).apply();
    }

    public static void saveAccessToken(String accessToken, Context context) {
        // 加密access_token
        accessToken = HexPermutationCipher.encryptToHex(accessToken);
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putString("access_token", accessToken).apply();
    }

    public static void saveTokenGuest(boolean isGuest, Context context) {
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putBoolean("token_guest", isGuest).apply();
    }

    public static String getAccountUid(Context context) {
        return HexPermutationCipher.decryptFromHex(SharedPrefsProvider
                .getWeiboPreferences(context).getString("account_uid", ""));
    }

    public static void saveAccountUid(String accountUid, Context context) {
        // 加密account_uid
        accountUid = HexPermutationCipher.encryptToHex(accountUid);
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putString("account_uid", accountUid).apply();
    }

    public static String getTqtUid(Context context) {
        // TQT_UID为明文存储
        return SharedPrefsProvider.getWeiboPreferences(context).getString(
                "tqt_uid", "");
    }

    public static void saveExpiresIn(String expiresIn, Context context) {
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putString("expires_in", expiresIn).apply();
    }

    /**
     * Unlike the save methods, commit writes synchronously, so tqt_uid is already gone from disk
     * on return. After this, getTqtUid yields an empty string and addCommonParams falls back to
     * the IMEI value.
     */
    public static void clearTqtUid(Context context) {
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .remove("tqt_uid").commit();
    }

    // TQT_UID为明文存储
    public static void saveTqtUid(String tqtUid, Context context) {
        SharedPrefsProvider.getWeiboPreferences(context).edit()
                .putString("tqt_uid", tqtUid).apply();
    }

    /**
     * Defaults to false when the unbind key was never written.
     */
    public static boolean isUnbind(Context context) {
        return SharedPrefsProvider.getWeiboPreferences(context).getBoolean(
                "unbind", false);
    }

    public static boolean isTokenGuest(Context context) {
        return SharedPrefsProvider.getWeiboPreferences(context).getBoolean(
                "token_guest", false);
    }

}
