package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import com.sina.weibo.sdk.statistic.WBAgent;

/**
 * Runnable that uploads the Weibo statistics logged so far.
 */
public class DeviceStateTask implements Runnable {

    private Context context;

    public DeviceStateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WBAgent.uploadLogs(context);
    }
}
