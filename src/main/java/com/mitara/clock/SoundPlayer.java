/*
 * Lazily created singleton that preloads eight short clips into a SoundPool and plays them for
 * stopwatch, timer, ruler and time picker actions. The constructor loads every clip and maps a
 * fixed key from 1 to 8 to each sample ID. Playback is allowed only once all loads have reported
 * back and canPlay's phone, ringer and lock checks pass. Every play method first calls stopAll,
 * which stops the one-shot sounds but leaves the timer and stopwatch loops running.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.draberen.clock.R;

public class SoundPlayer {
    private static final String TAG = SoundPlayer.class.getSimpleName();

    private TelephonyManager telephonyManager;
    private KeyguardManager keyguardManager;
    private AudioManager audioManager;
    private Context context;
    private SoundPool soundPool;
    private static SoundPlayer instance;
    /**
     * Stream IDs returned by SoundPool.play; -1 marks a sound as not started or already stopped by
     * this class.
     */
    private int timerLoopId = -1;
    private int rulerBackId = -1;
    private int rulerRingId = -1;
    private int stopwatchLoopId = -1;
    private int stopwatchMidId = -1;
    private int stopwatchLeftRightId = -1;
    private int stopwatchClearId = -1;
    private boolean ready = false;
    private int loadedCount = 0;
    /**
     * Maps the fixed keys used by the play methods to SoundPool sample IDs, for example key 7 to
     * the timer loop clip.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    /**
     * Leaves the pool, managers and context unset; ready stays false, so canPlay returns false
     * before touching any manager.
     */
    public SoundPlayer() {

    }

    private SoundPlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // Allows up to 8 simultaneous streams, played on the system audio stream.
        soundPool = new SoundPool(8, AudioManager.STREAM_SYSTEM, 0);
        this.keyguardManager = (KeyguardManager) context.getSystemService(Service.KEYGUARD_SERVICE);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Counts every completion whatever its status, so ready means each load has
                // finished, not that each succeeded.
                if (++loadedCount == soundIds.size()) {
                    ready = true;
                }
            }
        });
        soundIds.put(8, soundPool.load(this.context, R.raw.stopwatch_loop, 1));
        soundIds.put(1, soundPool.load(this.context, R.raw.ruler_back, 1));
        soundIds.put(6, soundPool.load(this.context, R.raw.ruler_ring, 1));
        soundIds.put(2, soundPool.load(this.context, R.raw.stopwatch_mid, 1));
        soundIds.put(3, soundPool.load(this.context, R.raw.stopwatch_left_right, 1));
        soundIds.put(4, soundPool.load(this.context, R.raw.stopwatch_clear, 1));
        soundIds.put(5, soundPool.load(this.context, R.raw.time_picker, 1));
        soundIds.put(7, soundPool.load(this.context, R.raw.timer_loop, 1));
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static SoundPlayer getInstance(Context context){
        return instance != null ? instance : (instance = new SoundPlayer(context));
    }

    /**
     * Sounds play only when loading is done, no call is ringing or active, the ringer is in normal
     * mode and the keyguard is not locked.
     */
    private boolean canPlay() {
        return ready && (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && !keyguardManager.isKeyguardLocked();
    }

    public void playStopwatchLoop() {
        stopAll();
        if (canPlay() && stopwatchLoopId == -1){
            // A loop count of -1 repeats until stopped; because stopAll does not reset this ID,
            // the -1 check keeps a second call from starting a duplicate loop.
            stopwatchLoopId = soundPool.play(soundIds.get(8), 1, 1, 0, -1, 1);
        }
    }

    public void playRulerBack(float volume) {
        stopAll();
        if (canPlay() && rulerBackId == -1) {
            rulerBackId = soundPool.play(soundIds.get(1), volume, volume, 0, 0, 1);
        }
    }

    public void playTimerLoop() {
        stopAll();
        if (canPlay() && timerLoopId == -1) {
            timerLoopId = soundPool.play(soundIds.get(7), 1, 1, 0, -1, 1);
        }
    }

    public void playRulerRing(float volume) {
        stopAll();
        if (canPlay() && rulerRingId == -1) {
            rulerRingId = soundPool.play(soundIds.get(6), volume, volume, 0, 0, 1);
        }
    }

    public void playTimePicker(float volume) {
        stopAll();
        if (canPlay()) {
            // The picker click plays at 90% of the given volume, for example 0.5 becomes 0.45. Its
            // stream is not tracked, so stopAll cannot cut it and rapid calls may overlap.
            soundPool.play(soundIds.get(5), volume * 0.9f, volume * 0.9f, 0, 0, 1);
        }
    }

    public boolean isTimerLooping() {
        return timerLoopId != -1;
    }

    public boolean isStopwatchLooping() {
        return stopwatchLoopId != -1;
    }

    /**
     * Also stops the one-shot sounds, unlike stopStopwatchLoop, which only stops its own loop.
     */
    public void stopTimerLoop() {
        stopAll();
        if (soundPool != null) {
            soundPool.stop(timerLoopId);
            timerLoopId = -1;
        }
    }

    public void stopStopwatchLoop() {
        if (soundPool != null) {
            soundPool.stop(stopwatchLoopId);
            stopwatchLoopId = -1;
        }
    }

    public void playStopwatchMid() {
        stopAll();
        // stopAll has just reset this ID to -1, so this guard passes whenever canPlay does.
        if (canPlay() && stopwatchMidId == -1) {
            stopwatchMidId = soundPool.play(soundIds.get(2), 0.5f, 0.5f, 0, 0, 1);
        }
    }

    public void playStopwatchLeftRight() {
        stopAll();
        if (canPlay() && stopwatchLeftRightId == -1) {
            stopwatchLeftRightId = soundPool.play(soundIds.get(3), 0.4f, 0.4f, 0, 0, 1);
        }
    }

    public void playStopwatchClear() {
        stopAll();
        if (canPlay() && stopwatchClearId == -1) {
            stopwatchClearId = soundPool.play(soundIds.get(4), 0.4f, 0.4f, 0, 0, 1);
        }
    }

    /**
     * Loop streams are left alone here; they end only through stopTimerLoop or stopStopwatchLoop.
     */
    public void stopAll() {
        if (stopwatchLeftRightId != -1) {
            soundPool.stop(stopwatchLeftRightId);
            stopwatchLeftRightId = -1;
        }

        if (stopwatchMidId != -1) {
            soundPool.stop(stopwatchMidId);
            stopwatchMidId = -1;
        }

        if (stopwatchClearId != -1) {
            soundPool.stop(stopwatchClearId);
            stopwatchClearId = -1;
        }

        if (rulerBackId != -1) {
            soundPool.stop(rulerBackId);
            rulerBackId = -1;
        }

        if (rulerRingId != -1) {
            soundPool.stop(rulerRingId);
            rulerRingId = -1;
        }
    }
}
