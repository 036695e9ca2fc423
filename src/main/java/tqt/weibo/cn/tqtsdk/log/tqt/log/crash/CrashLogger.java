/*
 * Holds process-wide switches for crash and statistics reporting, builds the crash file path once
 * per process, and prepares a payload for upload. CrashUploadTask reads statEnabled to decide
 * whether to call encrypt, then sends the two parts of the returned CryptoResult as separate form
 * fields.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import tqt.weibo.cn.tqtsdk.kit.util.AesUtil;
import tqt.weibo.cn.tqtsdk.kit.util.RandomStrings;
import tqt.weibo.cn.tqtsdk.kit.util.RsaUtils;
import tqt.weibo.cn.tqtsdk.kit.util.SdCardDirs;

public class CrashLogger {
    public static boolean debugMode = false;
    public static boolean statEnabled = true;
    public static boolean crashReportEnabled = true;
    public static boolean uploadEnabled = true;
    public static boolean verboseLogging = false;
    public static boolean testMode = false;
    public static boolean forceUpload = false;
    private static String cachedKey = null;
    private static String crashFilePath = null;
    /**
     * Evaluated once when the class loads, so a later change to this tag's log level is not seen
     * by this field.
     */
    private static boolean timingLoggable = Log.isLoggable("TQTTimingLogger", Log.VERBOSE);

    /**
     * The first call builds the path and caches it, and every later call returns that same string.
     * For example, if the first call happens when currentTimeMillis is 12345, every call returns
     * the crash directory path plus crash_12345.txt. The context argument is not read.
     */
    public static String getCrashFilePath(Context context) {
        if (TextUtils.isEmpty(crashFilePath)) {
            File f = new File(SdCardDirs.getCrashDir(), "crash_" + System.currentTimeMillis() + ".txt");
            crashFilePath = f.getAbsolutePath();
        }
        return crashFilePath;
    }

    /**
     * Each call draws a new 16-character key, so the same payload produces different output on
     * each call. The key goes through RsaUtils.encryptWithPublicKey, and the payload goes through
     * AesUtil.encryptToBase64 with that key. Any exception from those steps is passed on to the
     * caller.
     */
    public static CryptoResult encrypt(String payload)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String randomKey = RandomStrings.randomAlphanumeric(16);
        String eKey = RsaUtils.encryptWithPublicKey(randomKey);
        String ePayload = AesUtil.encryptToBase64(payload, randomKey);
        return new CryptoResult(eKey, ePayload);
    }
}
