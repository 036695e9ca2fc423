/*
 * Plays one audio Uri through a lazily created MediaPlayer. play prepares the player from the
 * stored Uri on first use or after stop. setSource and setStreamType release the current player
 * and prepare a new one at once. Any failure during preparation releases the player, so play then
 * does nothing.
 */
package com.mitara.clock.view.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class RingtonePlayer {
    private AudioManager audioManager;
    private int streamType = 2;
    private Uri uri;
    private MediaPlayer player;
    private Context context;
    private MediaPlayer.OnCompletionListener completionListener;

    public RingtonePlayer(Context context, Uri uri) {
        this.context = context;
        audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        this.uri = uri;
    }

    /**
     * A null Uri returns early without replacing the stored one, so a later play prepares the
     * previously stored Uri.
     */
    private void prepareSource(Uri uri) {
        if (uri == null) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        }

        this.uri = uri;
        try {
            player.setDataSource(context, this.uri);
            //must call this method to specify what kind of audio we play
            player.setAudioStreamType(streamType);
            player.prepare();
        } catch (SecurityException ex) {
            releasePlayer();
            ex.printStackTrace();
        } catch (IOException ioex) {
            releasePlayer();
            ioex.printStackTrace();
        } catch (Exception e) {
            releasePlayer();
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void play() {
        if (player == null) {
            prepareSource(uri);
        }
        if (player != null) {
            // The listener is attached at each play, so one set while playing applies only from
            // the next play.
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
            if (audioManager.getStreamVolume(streamType) >= 0) {
                player.start();
            }
        }
    }

    /**
     * Because setSource runs here, changing the type stops any playback and leaves a freshly
     * prepared player waiting for play.
     */
    public void setStreamType(int type) {
        streamType = type;
        //stream type will affect player behavior
        setSource(uri);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setSource(Uri u) {
        //when setting a new source, we have to release old player
        releasePlayer();
        prepareSource(u);
    }

    public void stop() {
        releasePlayer();
    }

    public boolean isPlaying() {
        return (player != null && player.isPlaying());
    }
}
