package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import com.sina.weibo.sdk.statistic.WBAgent;

import tqt.weibo.cn.tqtsdk.kit.constants.KitConstants;
import tqt.weibo.cn.tqtsdk.kit.util.DeviceInfo;

/**
 * Runnable that sets up the Weibo statistics with the app key and channel.
 */
public class AppKeyTask implements Runnable {

    private Context context;

    public AppKeyTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WBAgent.setAppKey(KitConstants.CONSUMER_KEY);
        WBAgent.setChannel(DeviceInfo.getPid(context));
    }
}
