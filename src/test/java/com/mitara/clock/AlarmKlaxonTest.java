/*
 * Robolectric tests of the AlarmKlaxon service. Each test starts it with an ALARM_ALERT intent
 * that carries an Alarm in the intent.extra.alarm extra. The tests then check the MediaPlayer and
 * the vibrator through their shadows, along with the broadcasts the application sent.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ClockUtils.init(context);
        // The shadow MediaPlayer needs media info to prepare a data source. Every source here
        // reports a duration of 3600000 ms, one hour, and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    private ServiceController<AlarmKlaxon> startKlaxon(Alarm alarm) {
        Intent intent = new Intent("com.draberen.clock.ALARM_ALERT");
        intent.putExtra("intent.extra.alarm", alarm);
        // Runs onCreate and then onStartCommand with start id 1, the way the system delivers a
        // started service's intent.
        ServiceController<AlarmKlaxon> controller =
                Robolectric.buildService(AlarmKlaxon.class, intent).create().startCommand(0, 1);
        return controller;
    }

    /**
     * Alarm with id 3 and vibration on. The second test changes the id to 4 to tell two alarms
     * apart.
     */
    private static Alarm ringingAlarm() {
        Alarm alarm = new Alarm();
        alarm.id = 3;
        alarm.vibrate = true;
        return alarm;
    }

    @Test
    public void playsVibratesAndSilencesItself() {
        AlarmKlaxon klaxon = startKlaxon(ringingAlarm()).get();
        ShadowMediaPlayer player = shadowOf((MediaPlayer) klaxon.mAlarmPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(klaxon.mAlarmPlayer.isLooping());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // After the auto-silence time (20 minutes by default) sound and vibration stop.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MINUTES);
        // The shadow reaches END when the player is released, so both looping playback and
        // vibration must have been stopped by the timeout. The last broadcast sent must be
        // ALARM_DONE.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals("com.draberen.clock.ALARM_DONE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aSecondAlarmReplacesTheRingingOne() {
        ServiceController<AlarmKlaxon> controller = startKlaxon(ringingAlarm());
        Alarm next = ringingAlarm();
        next.id = 4;
        Intent intent = new Intent("com.draberen.clock.ALARM_ALERT");
        intent.putExtra("intent.extra.alarm", next);
        // A second start command, with start id 2, reaches the running service while alarm 3 is
        // still ringing.
        controller.withIntent(intent).startCommand(0, 2);

        Intent killed = null;
        // The last alarm_killed broadcast is the one checked. It must name alarm 3 and mark it as
        // replaced, and the service's player must then be in the STARTED state.
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            if ("alarm_killed".equals(sent.getAction())) {
                killed = sent;
            }
        }
        assertEquals(3, ((Alarm) killed.getParcelableExtra("intent.extra.alarm")).id);
        assertTrue(killed.getBooleanExtra("alarm_replaced", false));
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf((MediaPlayer) controller.get().mAlarmPlayer).getState());
    }
}
