package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {
    @Test
    public void tonePlaysUntilTheServiceStops() {
        ClockUtils.init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ServiceController<CountDownService> controller =
                Robolectric.buildService(CountDownService.class).create().startCommand(0, 1);
        MediaPlayer player = controller.get().player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(controller.get().player);
    }
}
