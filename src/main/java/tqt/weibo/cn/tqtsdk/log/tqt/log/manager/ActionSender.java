/*
 * Sends one action event as a form-encoded body through DownloadManager2 and returns the bytes
 * that ResponseCallback stored. The event goes first as "content", followed by the caller's extra
 * pairs in their given order.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.net.download.DownloadManager2;

public final class ActionSender {

    public static Object send(Context context, String event, List<NameValuePair> qparams) {
        // Starts as an empty array, so if encoding throws, an empty body is sent instead of
        // nothing.
        byte[] data = new byte[0];
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("content", event));
        nvps.addAll(qparams);
        String pp = URLEncodedUtils.format(nvps, "UTF-8");
        try {
            data = pp.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One-slot array shared with ResponseCallback, which writes the response bytes into slot
        // 0. The method returns whatever is in that slot when download returns, or null if no
        // result has been stored by then.
        Object[] res = new Object[]{null};
        DownloadManager2.getInstance().download(context, "http", "api.weather.example",
                "app/action.php",
                null, data, -1, false, null, new ResponseCallback(res), null, false);
        return res[0];
    }
}
