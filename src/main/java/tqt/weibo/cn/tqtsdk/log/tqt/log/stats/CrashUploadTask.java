/*
 * Uploads a device identifier as a signed form to a crash endpoint. The identifier is run through
 * CrashLogger.encrypt when CrashLogger.statEnabled is set and sent as given otherwise. Every
 * exception is swallowed, so the task never fails its caller.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.log.tqt.log.crash.CryptoResult;
import tqt.weibo.cn.tqtsdk.log.tqt.log.crash.CrashLogger;
import tqt.weibo.cn.tqtsdk.http.HttpHelper;
import tqt.weibo.cn.tqtsdk.net.model.FetchResult;

public class CrashUploadTask implements Runnable {

    private Context context;
    private String imei;

    public CrashUploadTask(Context context, String imei) {
        this.context = context;
        this.imei = imei;
    }

    @Override
    public void run() {
        // Nothing is sent when the context is null or the identifier is null or empty.
        if (context != null && !TextUtils.isEmpty(imei)) {
            CryptoResult cr = null;
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            if (CrashLogger.statEnabled) {
                try {
                    // If encrypt throws, cr stays null, so neither imei nor zkk is added and the
                    // request still goes out without them.
                    cr = CrashLogger.encrypt(imei);
                    nvps.add(new BasicNameValuePair("imei", cr.getEncryptedData()));
                } catch (Exception e) {
                    // Ignore //
                }
            } else {
                nvps.add(new BasicNameValuePair("imei", imei));
            }
            // zkk is present only when the encrypted imei was added, so the two fields always
            // travel together.
            if (cr != null) {
                nvps.add(new BasicNameValuePair("zkk", cr.getKey()));
            }
            // Timestamp and signed parameters are appended after the identifier fields, so they
            // come last in the encoded body.
            NetworkUtils.addTimestamp(nvps);
            NetworkUtils.appendSignedParams(nvps, context);
            try {
                URI uri = new URI("http://crash.weather.example/upload.php?method=crash.upload");
                // The pairs become an application/x-www-form-urlencoded string, which is passed as
                // the request body bytes.
                String data = URLEncodedUtils.format(nvps, "utf-8");
                Bundle b = HttpHelper.createRequestBundle(
                        uri.toURL().toString(), data.getBytes("utf-8"), -1, false, false, null);
                FetchResult fr = HttpHelper.execute(b, context);
                if ((fr == null || fr.code != 0 || fr.body == null) && (fr == null || fr.code != 4)
                        && (fr == null || fr.code != 2) && (fr == null || fr.code != 11) && fr != null
                        && fr.code != 1 && fr.code != 6 && fr.code != 3) {
                    // Unhandled result code; nothing further is done with it
                    int code = fr.code;
                }
            } catch (Exception e) {
                // Ignore //
            }
        }
    }


}
