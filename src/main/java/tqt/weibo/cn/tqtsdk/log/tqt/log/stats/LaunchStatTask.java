/*
 * Reports one launch or refresh event as a signed GET-style query with no request body. The
 * constructor's integer selects the event name, and the request is then built and run on whatever
 * thread calls run.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.http.HttpHelper;

public class LaunchStatTask implements Runnable {

    private Context context;
    private int launchSource;

    public LaunchStatTask(Context context, int launchSource) {
        this.context = context;
        this.launchSource = launchSource;
    }

    @Override
    public void run() {
        // With a null context the task does nothing.
        if (context != null) {
            String t = null;
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            // Maps source codes 1 to 13 to event names. For example, 9 gives
            // t=tqt_launch_via_alarm. Any other code leaves t null, so no t pair is added, but the
            // timestamp, resolution and signed fields are still sent.
            switch (launchSource) {
                case 1:
                    t = "tqt_launch";
                    break;
                case 2:
                    t = "tqt_auto_rfr";
                    break;
                case 3:
                    t = "tqt_manual_rfr";
                    break;
                case 4:
                    t = "tqt_noti_weather_show";
                    break;
                case 5:
                    t = "tqt_aw_show";
                    break;
                case 6:
                    t = "tqt_launch_via_holiday_noti";
                    break;
                case 7:
                    t = "tqt_launch_via_abnormal_noti";
                    break;
                case 8:
                    t = "tqt_launch_via_aw";
                    break;
                case 9:
                    t = "tqt_launch_via_alarm";
                    break;
                case 10:
                    t = "tqt_launch_via_ad";
                    break;
                case 11:
                    t = "tqt_launch_via_noti_weather";
                    break;
                case 12:
                    t = "tqt_launch_via_warning_noti";
                    break;
                case 13:
                    t = "tqt_launch_via_subway_noti";
                    break;
            }
            if (t != null) {
                qparams.add(new BasicNameValuePair("t", t));
            }
            // Order matters to the encoded query: t comes first, then the timestamp, the
            // resolution, and the signed parameters.
            NetworkUtils.addTimestamp(qparams);
            NetworkUtils.addResolution(qparams, context);
            NetworkUtils.appendSignedParams(qparams, context);

            Bundle b;
            try {
                // The query parameters go into the URL and the body argument is null. Port -1
                // leaves the port out of the built URI.
                b = HttpHelper.createRequestBundle(
                        URIUtils.createURI("http", "api.weather.example/app/overall",
                                -1, "stat.php",
                                URLEncodedUtils.format(qparams, "UTF-8"), null).toURL().toString(),
                        null,
                        -1,
                        false,
                        false,
                        null);
            } catch (Exception e) {
                // If the URL cannot be built, the event is dropped silently.
                return;
            }
            // The result is ignored.
            HttpHelper.execute(b, context);
        }
    }


}
