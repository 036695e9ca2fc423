package com.mitara.clock;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;

/**
 * This media player fades in the volume, starting from muted to full volume
 * throughout a fixed duration
 */
public class FadeInMediaPlayer extends MediaPlayer {

    private static final String TAG = FadeInMediaPlayer.class.getSimpleName();

    // Pre-defined duration of the volume increment process
    private static final int FADE_IN_DURATION_MILLIS = 30 * 1000;

    // This boolean controls whether or not fade in should be performed.
    private boolean skipFade = false;

    public void setSkipFade(boolean skip) {
        skipFade = skip;
    }

    private ValueAnimator fadeAnimator;

    @Override
    public void start() {
        // Each start resets volume to 0 and ramps it to 1 over 30 seconds, e.g. half volume after
        // 15 seconds.
        if (!skipFade) {
            // Start player at 0 volume
            setVolume(0, 0);
            // An earlier animator is cancelled and stripped of listeners so two fades never set
            // the volume at once.
            if (fadeAnimator != null) {
                if (fadeAnimator.isRunning()) {
                    fadeAnimator.cancel();
                }
                fadeAnimator.removeAllListeners();
                fadeAnimator.removeAllUpdateListeners();
            }
            // Create a new Animator to fade in volume
            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeAnimator.setDuration(FADE_IN_DURATION_MILLIS);
            fadeAnimator.addUpdateListener(new VolumeFadeListener(this));
            fadeAnimator.start();
        }
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Stopping also stops the fade so it cannot raise the volume of a stopped player.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }
}
