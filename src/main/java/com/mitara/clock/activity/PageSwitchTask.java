package com.mitara.clock.activity;

/**
 * Loads and shows the switched-to page once its container is laid out, then starts it after the
 * next layout, as the restore path does with PageZeroTask.
 */
class PageSwitchTask implements Runnable {
    final int index;
    final ClockActivity activity;

    PageSwitchTask(ClockActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.showPage(index);
        activity.pageViews[index].post(new PageZeroTask(activity, index));
    }
}
