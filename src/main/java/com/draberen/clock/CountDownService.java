/*
 * Plays the timer sound on a loop for as long as the service runs. onCreate does all the playback
 * work. onDestroy stops and releases the player and gives up audio focus. setAudioFocus is a
 * static helper that requests or abandons focus with no listener.
 */
package com.draberen.clock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class CountDownService extends Service {
    MediaPlayer mediaPlayer;
    private TelephonyManager telephonyManager;

    public static boolean setAudioFocus(Context context, boolean getFocus)
      {
        // Returns false for a null context. Otherwise it returns true only when the manager
        // reports 1, which means the request succeeded.
        boolean isFocused = false;
        if (null == context) {
          return isFocused;
        }

        AudioManager audioManager = (AudioManager)context.getSystemService("audio");
        if (getFocus) {
          // Stream 3 is the music stream, and 2 asks for transient focus.
          int result = audioManager.requestAudioFocus(null, 3, 2);

          isFocused = 1 == result;
        } else {
          int result = audioManager.abandonAudioFocus(null);
          isFocused = 1 == result;
        }
        return isFocused;
      }

      public IBinder onBind(Intent intent)
      {
        return null;
      }

      public void onCreate()
      {
        super.onCreate();
        this.telephonyManager = ((TelephonyManager)getSystemService("phone"));

        SharedPreferences prefs = getSharedPreferences("isCameraRecording", 0);

        boolean recording = prefs.getBoolean("isRecording", false);
        if (recording)
        {
          long curTime = System.currentTimeMillis();
          // If no timestamp is stored, the default equals curTime. The difference is then 0, so a
          // recording flag with no time also keeps the service silent.
          long recordTime = prefs.getLong("recordTime", curTime);

          // Stay silent while a camera recording started within the last hour
          if (curTime - recordTime <= 3600000L) {
            return;
          }
        }
        ((TelephonyManager)getSystemService("phone")).getCallState();
        if (this.mediaPlayer == null) {
          this.mediaPlayer = new MediaPlayer();
        }try {
          setAudioFocus(getApplicationContext(), true);
          AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.timer);

          if (fd != null) {
            this.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());

            fd.close();
            AudioManager audioManager = (AudioManager)getSystemService("audio");
            // When the alarm stream (4) is muted, the player is created but never prepared or
            // started.
            if (audioManager.getStreamVolume(4) != 0) {
              // A non-zero call state means a call is ringing or active. In that case playback is
              // quieted to one eighth of full volume instead of being skipped.
              if (this.telephonyManager.getCallState() != 0) {
                this.mediaPlayer.setVolume(0.125F, 0.125F);
              }
              this.mediaPlayer.setAudioStreamType(4);
              this.mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
              this.mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
              // prepare must succeed before seekTo and start can run. Any failure here goes to the
              // catch block and leaves the service silent.
              this.mediaPlayer.prepare();
              this.mediaPlayer.seekTo(0);
              this.mediaPlayer.setLooping(true);
              this.mediaPlayer.start();
            }

          }

        }
        catch (Throwable t)
        {
          try {
            // A reset returns the player to its idle state after any failure. Its own errors are
            // ignored, so onCreate never throws.
            this.mediaPlayer.reset();
          } catch (Exception ignored) {
          }
        }
      }

      public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
          // Stop and release sit in separate try blocks, so a failing stop still lets release run.
          // Audio focus is abandoned only if release does not throw.
          try {
            if (this.mediaPlayer.isPlaying()) {
              this.mediaPlayer.stop();
            }
          } catch (Throwable t) {
          }
          try {
            this.mediaPlayer.release();
            setAudioFocus(getApplicationContext(), false);
          } catch (Throwable t) {
          }
          this.mediaPlayer = null;
        }
      }

      public int onStartCommand(Intent intent, int flags, int startId)
      {
        // 1 is START_STICKY.
        return 1;
      }
}
