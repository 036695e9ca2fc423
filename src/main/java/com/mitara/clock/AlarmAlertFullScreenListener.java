/*
 * Connects the alert view's callbacks to the full-screen alarm screen. Showing the view stops the
 * service behind the alarm-alert action, and hiding it snoozes. Restoring it lets the screen
 * finish if it is finishing, and dismissing it dismisses the alarm with both flags false.
 */
package com.mitara.clock;

import android.content.Intent;

import com.mitara.clock.view.AlertCallback;

class AlarmAlertFullScreenListener implements AlertCallback {
    final AlarmAlertFullScreen screen;

    AlarmAlertFullScreenListener(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onShown() {
        // stop the alarm sound service.
        Intent screen$Alarm = new Intent("com.draberen.clock.ALARM_ALERT");
        // Setting the package makes the service intent explicit, because newer Android releases
        // reject implicit service intents in stopService.
        screen$Alarm.setPackage("com.draberen.clock");
        screen.stopService(screen$Alarm);
    }

    @Override
    public void onHidden() {
        screen.snooze2();
    }

    @Override
    public void onRestore() {
        screen.stopIfFinishing();
    }

    @Override
    public void onDismiss() {
        screen.dismissAlarm(false, false);
    }
}
