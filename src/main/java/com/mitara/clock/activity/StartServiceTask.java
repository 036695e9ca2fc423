package com.mitara.clock.activity;

import com.mitara.clock.update.AlarmService;

/**
 * Starts the alarm service with false as its flag.
 */
class StartServiceTask implements Runnable {
    final ClockActivity owner;

    StartServiceTask(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        AlarmService.start(owner, false);
    }
}
