/*
 * Stops the ringtone picker's preview whenever audio focus is lost, whether the loss is brief,
 * brief with ducking allowed, or permanent.
 */
package com.mitara.clock.activity;

import android.media.AudioManager;

class RingtoneAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final RingtoneSettingsActivity activity;

    RingtoneAudioFocusListener(RingtoneSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus gains fall to the default branch, so a stopped preview is not restarted here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                activity.stopPreview();
                break;
            default:
                break;
        }
    }
}
