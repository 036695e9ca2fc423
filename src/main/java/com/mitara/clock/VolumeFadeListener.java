/*
 * Animator listener that applies the animated float as both channel volumes of the fade-in player,
 * so 0.5 sets each channel to half volume.
 */
package com.mitara.clock;

import android.animation.ValueAnimator;

class VolumeFadeListener implements ValueAnimator.AnimatorUpdateListener  {
    final FadeInMediaPlayer player;

    VolumeFadeListener(FadeInMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float volume = (float) valueAnimator.getAnimatedValue();
        player.setVolume(volume,volume);
    }
}
