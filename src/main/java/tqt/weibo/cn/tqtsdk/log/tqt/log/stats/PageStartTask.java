package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import com.sina.weibo.sdk.statistic.WBAgent;

/**
 * Runnable that tells the Weibo statistics that the given activity's page came to the front.
 */
public class PageStartTask implements Runnable {

    private Context context;

    public PageStartTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WBAgent.onPageStart(context);
    }
}
