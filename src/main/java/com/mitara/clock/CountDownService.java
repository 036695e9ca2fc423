/*
 * Loops the bundled timer sound on the alarm stream while the service lives. All playback is set
 * up in onCreate, so later startService calls only return START_STICKY and do not restart it.
 * stopService runs onDestroy, which stops and releases the player, abandons audio focus and
 * releases the wake lock. If the shared "isCameraRecording" preference says recording began within
 * the last hour, onCreate returns early and nothing plays. Message 1000 is queued 20 minutes after
 * setup and removed in stopAlert.
 */
package com.mitara.clock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.draberen.clock.R;

public class CountDownService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    MediaPlayer player;
    private Handler handler = new CountDownHandler(this);
    public final String logTag = "CountDownService";
    private TelephonyManager telephonyManager;

    private void startAlert() {
        Logger.log(logTag, "stopAlert");
        // An existing player is reused; stopAlert nulls the field, so each newly created service
        // normally builds a fresh one.
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            muteAudioFocus(getApplicationContext(), true);
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.timer);
            // Without a descriptor nothing plays and no message is queued.
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
                // Raises the alarm stream to maximum before checking it, so playback is skipped
                // only if the stream still reads 0.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                        player.setVolume(0.125f, 0.125f); // 12.5%
                    }
                    player.setAudioStreamType(AudioManager.STREAM_ALARM);
                    player.setOnCompletionListener(new CountDownCompletionListener(this));
                    player.setOnErrorListener(new CountDownErrorListener(this));
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                }
                // Queued even when the stream read 0 and nothing started; 1,200,000 ms is 20
                // minutes.
                handler.sendMessageDelayed(handler.obtainMessage(1000, new Object()),
                        1200000L);
            }
        } catch (Throwable t) {
            try {
                player.reset();
            } catch (Exception e) {
            }
        }
    }

    private void stopAlert() {
        Logger.log(logTag, "stopAlert");
        // Each step has its own guard, so a failed stop still lets release and the focus abandon
        // run; the field and message 1000 are cleared either way.
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (Throwable t) {
            }

            try {
                player.release();
                muteAudioFocus(getApplicationContext(), false);
            } catch (Throwable t) {
            }
        }
        player = null;
        handler.removeMessages(1000);
    }

    public void muteAudioFocus(Context context, boolean bMute) {
        Logger.log(logTag, "muteAudioFocus, bMute:" + bMute);
        if (bMute) {
            AudioFocusManager.getInstance().requestFocus();
        } else {
            AudioFocusManager.getInstance().abandonFocus();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences prefer = getSharedPreferences("isCameraRecording",
                Context.MODE_PRIVATE);
        boolean isRecording = prefer.getBoolean("isRecording", false);
        Logger.log(logTag ,"isRecording " + isRecording);
        // With no stored time recordTime defaults to now, a difference of 0, so the sound is held
        // back; recording begun 45 minutes ago gives 2,700,000 ms, also within the hour.
        if (isRecording) {
            long currentTime = System.currentTimeMillis();
            long recordTime = prefer.getLong("recordTime", currentTime);
            Logger.log(logTag ,"currentTime " + currentTime);
            Logger.log(logTag ,"recordTime " + recordTime);
            if ((currentTime - recordTime) <= 3600000) {
                return;
            }
        }
        AlarmWakeLock.acquireCpuWakeLock(this);
        startAlert();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlert();
        AlarmWakeLock.releaseCpuLock();
    }
}
