/*
 * Plays an alarm's sound and vibration as a started service and tears them down again.
 * onStartCommand takes the Alarm parcel from the intent and reports any alarm it replaces through
 * an "alarm_killed" broadcast. playAlarm then stops the previous playback, builds a
 * FadeInMediaPlayer, and starts sound, vibration and an auto-silence message on the shared
 * handler. isAlarming, mAlarmPlayer and mMutedForCall are shared by playAlarm, playMedia,
 * stopAlarm and silenceAlarm, and vibration in playAlarm reads the in-call flag that playMedia
 * sets just before it. onCreate acquires the CPU wake lock and starts the call listener, and
 * onDestroy undoes both.
 */
package com.mitara.clock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;

public class AlarmKlaxon extends Service {

    /**
     * True from the end of playAlarm until stopAlarm or silenceAlarm clears it, so their teardown
     * and ALARM_DONE broadcast happen once per alarm.
     */
    boolean isAlarming = false;
    FadeInMediaPlayer mAlarmPlayer;
    boolean mMutedForCall;
    Vibrator vibrator;
    private TelephonyManager mTeleponyManager;
    private CallStateListener mAlarmController;

    Context context;
    private static final float IN_CALL_VOLUME = 0.125f;

    private long mStartTime;
    private int mAlarmType;
    private Uri mAlert;
    private Alarm mCurrentAlarm;
    static final long[] VIBRATE_PATTERN = {
            500, 500
    };
    private SharedPreferences mRecordPreference;
    /**
     * Carries message 1000, which holds the Alarm and is delayed by the auto-silence time, and
     * message 1001, sent 2 s after each start; cancelSilenceMessages removes both.
     */
    private Handler mHandler = new KlaxonHandler(this);
    private SharedPreferences.OnSharedPreferenceChangeListener mRecordingPreListener = null;

    /**
     * Forces the alarm stream to its maximum volume before checking it, so the player is prepared
     * and started only when that stream still reads above 0.
     */
    private void startAlarm(MediaPlayer player) throws IOException {
        Logger.log("AlarmKlaxon", "startAlarm()");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();
        }
    }

    /**
     * stopAlarm runs first so a new alarm releases the previous player and cancels its pending
     * messages before a new player is built.
     */
    private void playAlarm(Alarm alarm) {
        stopAlarm();
        mRecordPreference = getSharedPreferences("isCameraRecording", Context.MODE_PRIVATE);
        mMutedForCall = false;
        if (!alarm.silent) {
            mAlert = alarm.alert;
            if (mAlert == null) {
                mAlert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            mAlarmPlayer = new FadeInMediaPlayer();
            mAlarmPlayer.setOnErrorListener(new KlaxonErrorListener(this));
            mAlarmPlayer.setOnCompletionListener(new KlaxonCompletionListener(this));
            // isRecording defaults to false and recordTime to the current time, so a recording
            // flag with no stored time counts as zero minutes old and keeps the alarm silent.
            boolean isRecording = mRecordPreference.getBoolean("isRecording", false);
            long currentTime = System.currentTimeMillis();
            long recordTime = mRecordPreference.getLong("recordTime", currentTime);
            Logger.log("AlarmKlaxon" ,"isRecording " + isRecording);
            Logger.log("AlarmKlaxon" ,"currentTime " + currentTime);
            Logger.log("AlarmKlaxon" ,"recordTime " + recordTime);
            // Registered whenever the alarm is not silent, even when sound is held back, and stays
            // registered until onDestroy removes it.
            mRecordingPreListener = new RecordingPreferenceListener(this);
            mRecordPreference.registerOnSharedPreferenceChangeListener(mRecordingPreListener);
            // Stay silent while the camera has been recording for less than an hour.
            if (!isRecording || (currentTime - recordTime) > 3600000) {
                // Example: recording that began 30 minutes ago gives 1,800,000 ms, which is not
                // above 3,600,000, so playMedia is skipped; at 61 minutes the sound would play.
                playMedia();
            }
        }
        Logger.log("AlarmKlaxon", "play alarm vibrate:" + alarm.vibrate);
        // During a call playMedia sets mMutedForCall, so vibration is cancelled instead of
        // started; a silent alarm, or one held back by recording, leaves the flag false.
        if (alarm.vibrate && !mMutedForCall) {
            // Repeat index 0 loops the whole pattern: 500 ms pause, 500 ms buzz, until
            // vibrator.cancel().
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        } else {
            vibrator.cancel();
        }
        scheduleAutoSilence(alarm);
        isAlarming = true;
        // mStartTime marks when this alarm began; broadcastAlarmKilled uses it to report how many
        // minutes it rang.
        mStartTime = System.currentTimeMillis();
    }

    private void broadcastAlarmKilled(Alarm alarm, boolean replaced) {
        // Rounds elapsed time to the nearest minute: 150,000 ms gives 2.5 and rounds to 3, and
        // 20,000 ms gives 0.
        int timeout = (int) Math.round((System.currentTimeMillis() - mStartTime) / 60000.0);
        Intent intent = new Intent("alarm_killed");
        intent.putExtra("intent.extra.alarm", alarm);
        intent.putExtra("alarm_killed_timeout", timeout);
        intent.putExtra("alarm_replaced", replaced);
        // For this app only: AlarmReceiver and the alert screen.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void scheduleAutoSilence(Alarm alarm) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference stores minutes as a string; the default "20" waits 20 × 60,000 =
        // 1,200,000 ms, and "-1" schedules nothing.
        final int autoSilentTime = Integer.parseInt(sp.getString("auto_silence", "20"));
        if (autoSilentTime != -1) {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(1000, alarm),
                    autoSilentTime * (1000 * 60));
        }
    }

    final void playMedia() {
        Logger.log("AlarmKlaxon", "palyMedia()");
        try {
            muteAudioFocus(getApplicationContext(), true);
            // Any non-idle call state plays the alarm at 12.5% volume with no fade and marks it
            // muted for the call.
            if (mTeleponyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                mAlarmPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
                mAlarmPlayer.setSkipFade(true);
                mMutedForCall = true;
            } else {
                mAlarmPlayer.setSkipFade(false);
            }
            mAlarmPlayer.setDataSource(this, mAlert);
            startAlarm(mAlarmPlayer);
        } catch (Exception ex) {
            try {
                mAlarmPlayer.reset();
                mAlarmPlayer.setDataSource(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
                startAlarm(mAlarmPlayer);
            } catch (Exception ex2) {
            }
        }
    }

    private void cancelSilenceMessages() {
        mHandler.removeMessages(1000);
        mHandler.removeMessages(1001);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log("AlarmKlaxon", "onCreate()");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mTeleponyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AlarmWakeLock.acquireCpuWakeLock(this);
        this.context = this;
        mAlarmController = new CallStateListener(this);
        mAlarmController.startListening();
    }

    /**
     * Only the player and vibrator teardown depend on isAlarming; the handler messages are
     * cancelled on every call, including the one at the start of playAlarm.
     */
    public void stopAlarm() {
        Logger.log("AlarmKlaxon", "stop");
        if (isAlarming) {
            isAlarming = false;
            sendBroadcast(new Intent("com.draberen.clock.ALARM_DONE"));
            if (mAlarmPlayer != null) {
                mAlarmPlayer.stop();
                mAlarmPlayer.release();
                mAlarmPlayer = null;
                // KlaxonStopTask is posted 300 ms after the release, and only when a player
                // existed.
                mHandler.postDelayed(new KlaxonStopTask(this), 300);
            }
            vibrator.cancel();
        }
        cancelSilenceMessages();
    }

    /**
     * true requests audio focus from AudioFocusManager and false abandons it.
     */
    public void muteAudioFocus(Context context, boolean bMute) {
        Logger.log("AlarmKlaxon", "muteAudioFocus:" + bMute);
        if (bMute) {
            AudioFocusManager.getInstance().requestFocus();
        } else {
            AudioFocusManager.getInstance().abandonFocus();
        }
    }

    /**
     * Same teardown as stopAlarm, but pending messages 1000 and 1001 are kept and
     * KlaxonSilenceTask is posted instead of KlaxonStopTask.
     */
    public void silenceAlarm() {
        if (isAlarming) {
            isAlarming = false;
            sendBroadcast(new Intent("com.draberen.clock.ALARM_DONE"));
            if (mAlarmPlayer != null) {
                mAlarmPlayer.stop();
                mAlarmPlayer.release();
                mAlarmPlayer = null;
                mHandler.postDelayed(new KlaxonSilenceTask(this), 300);
            }
            vibrator.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("AlarmKlaxon", "onStartCommand");
        // A null intent, as on a sticky restart, or one without an Alarm stops the service and
        // asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        Alarm alarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
        int alarmType = intent.getIntExtra("com.draberen.clock.AlarmAlert_Type_Extra",
                1);
        if (alarm == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // An alarm already current is announced as killed before the new one plays; replaced is
        // true only when both share the same type extra, which defaults to 1.
        if (mCurrentAlarm != null) {
            boolean replaced = mAlarmType == alarmType ? true : false;
            broadcastAlarmKilled(mCurrentAlarm, replaced);
        }
        playAlarm(alarm);
        mCurrentAlarm = alarm;
        mAlarmType = alarmType;
        // Message 1001 is queued 2 s after every start; stopAlarm removes it if the alarm ends
        // sooner.
        mHandler.sendEmptyMessageDelayed(1001,
                2000L);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.log("AlarmKlaxon", "onDestroy()");
        stopAlarm();
        AlarmWakeLock.releaseCpuLock();
        // mRecordPreference is set in the same playAlarm branch as the listener, so it is non-null
        // whenever this check passes.
        if (mRecordingPreListener != null) {
            mRecordPreference.unregisterOnSharedPreferenceChangeListener(mRecordingPreListener);
        }
        if (mAlarmController != null) {
            mAlarmController.stopListening();
        }
    }
}
