/*
 * Follows a countdown's end from start to finish. A 30-second timer is started through the binder
 * of TimerClockService, and its scheduled end PendingIntent is fired by hand. The test then checks
 * the end broadcast to the timer page, the start of TimeUpDialog and of CountDownService playing
 * the tone, and that the dialog's OK button finishes the screen and stops the service. Robolectric
 * records started activities and services without running them, so the test builds each one from
 * its recorded intent.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draberen.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeUpTest {
    @Test
    public void countdownEndShowsTimeUpWithItsToneAndOkEndsIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ClockUtils.init(context);
        // Without media info the shadow player cannot play the tone; every source gets one hour
        // and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // onBind returns the service's binder, which is cast to TimerClockService2 to drive
        // timers.
        TimerClockService2 timers = (TimerClockService2) Robolectric
                .buildService(TimerClockService.class).create().get()
                .onBind(new Intent(context, TimerClockService.class));
        long id = timers.createTimer(1);
        // Sets the countdown to 30,000 ms, the time the end alarm is scheduled for.
        timers.setCountdownTime(id, 30000);
        timers.startTimer(id);

        // The countdown's end alarm goes off.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Idles every looper, not just the main one, so work posted to other loopers also runs.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        boolean pageTold = false;
        // Scans every recorded broadcast, because the end-of-countdown action need not be the last
        // one sent.
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            pageTold |= "com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown"
                    .equals(sent.getAction());
        }
        assertTrue(pageTold);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(TimeUpDialog.class.getName(), started.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its dialog is showing when
        // the OK button is pressed.
        ActivityController<TimeUpDialog> screen =
                Robolectric.buildActivity(TimeUpDialog.class, started).setup();

        Intent tone = shadowOf(context).getNextStartedService();
        assertEquals(CountDownService.class.getName(), tone.getComponent().getClassName());
        ServiceController<CountDownService> service =
                Robolectric.buildService(CountDownService.class, tone).create();
        assertTrue(service.get().player.isPlaying());

        // Pressing OK both finishes the screen and stops CountDownService, which the next two
        // assertions check.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(CountDownService.class.getName(),
                shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }
}
