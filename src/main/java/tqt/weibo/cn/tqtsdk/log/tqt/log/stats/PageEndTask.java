package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import com.sina.weibo.sdk.statistic.WBAgent;

/**
 * Runnable that tells the Weibo statistics that the given activity's page left the front.
 */
public class PageEndTask implements Runnable {

    private Context context;

    public PageEndTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WBAgent.onPageEnd(context);
    }
}
