package com.mitara.clock.activity;

import com.mitara.clock.update.AlarmService;

/**
 * Starts the silent update check (no toasts) one second after the clock screen is created.
 */
class UpdateCheckTask implements Runnable {
    final ClockActivity owner;

    UpdateCheckTask(ClockActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        AlarmService.checkUpdate(owner, false);
    }
}
