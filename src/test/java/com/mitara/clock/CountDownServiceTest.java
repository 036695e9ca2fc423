/*
 * Creates CountDownService through Robolectric and checks its tone: a looping MediaPlayer on the
 * alarm stream that keeps playing through nineteen minutes of main-looper time, after which the
 * service stops itself at twenty, and whose player field is cleared when the service is destroyed.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {
    @Test
    public void timesUpToneLoopsOnTheAlarmStreamAndStopsAfterTwentyMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        ClockUtils.init(context);
        // Gives every data source a one-hour duration and no preparation delay, which the shadow
        // player needs before it can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ServiceController<CountDownService> controller = Robolectric.buildService(CountDownService.class).create();
        MediaPlayer player = controller.get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());

        // Nineteen minutes of queued main-looper work runs and the tone still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertTrue(player.isPlaying());
        // The twentieth minute passes the limit, and the service calls stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Destroying the service releases the player and sets the field to null.
        assertNull(controller.get().player);
    }
}
