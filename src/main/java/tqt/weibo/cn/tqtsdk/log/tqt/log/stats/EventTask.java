/*
 * Runnable that, when run, passes the context, event id and extra map given to the constructor to
 * WBAgent.onEvent, without changing them. The map is held by reference, so any changes made to it
 * before run() are part of the event.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import com.sina.weibo.sdk.statistic.WBAgent;

import java.util.HashMap;

/**
 * Runnable that records one Weibo statistics event, with optional extra values.
 */
public class EventTask implements Runnable {

    private Context context;
    private String eventId;
    private HashMap<String, String> extra;

    public EventTask(Context context, String eventId, HashMap<String, String> extra) {
        this.context = context;
        this.eventId = eventId;
        this.extra = extra;
    }

    @Override
    public void run() {
        WBAgent.onEvent(context, eventId, extra);
    }
}
