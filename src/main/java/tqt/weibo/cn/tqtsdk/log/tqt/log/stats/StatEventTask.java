/*
 * Records one statistics event through StatManager, first setting statistics up if no StatManager
 * instance exists yet.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.stats;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

/**
 * 统计事件逻辑
 *
 */
public class StatEventTask implements Runnable {

    private Context context = null;
    private String category;
    private String event;
    private String[] params;

    /**
     * Because params is varargs, calling with no extra arguments gives an empty array, not null.
     * So run uses recordEvent unless null is passed explicitly.
     */
    public StatEventTask(Context context, String category, String event, String... params) {
        super();
        this.context = context;
        this.category = category;
        this.event = event;
        this.params = params;
    }

    @Override
    public void run() {
        if (StatManager.getInstance() == null) {
            InitStatisticsTask.initStatistics(context);
        }

        // When params is null, only the event name is recorded and category is not used.
        if (params == null) {
            StatManager.getInstance().recordAction(event);
        } else {
            StatManager.getInstance().recordEvent(category, event, params);
        }

    }
}
