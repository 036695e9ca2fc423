/*
 * Process-wide singleton that plays short interface sounds and two looping sounds. One-shot clips
 * and the timer loop go through a SoundPool, keyed by the local ids. The stopwatch loop uses its
 * own MediaPlayer, which is prepared and set looping once in the constructor. Every play method
 * first checks shouldPlay(), so nothing starts during a call, in a non-normal ringer mode, or
 * while the keyguard restricts input. The timer loop's active stream id is stored in mStreamMap,
 * and that entry is what marks it as playing.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseIntArray;

import com.draberen.clock.R;

public class SoundHelper {
    private AudioManager am;

    private static SoundHelper sMe;

    private static final String TAG             = SoundHelper.class.getSimpleName();
    private static final int    RULER_BACK_ID   = 1;
    private static final int    STOPWATCH_MID   = 2;
    private static final int    STOPWATCH_LEFT_RIGHT   = 3;
    private static final int    STOPWATCH_CLEAR   = 4;
    private static final int    TIME_PICKER     = 5;
    private static final int    TIMER_LOOP     = 6;
    private static final int    STOPWATCH_LOOP     = 7;
    private static final float REDUCE_VOLUME = 0.5f;

    /**
     * mMap maps the local ids to SoundPool sound ids. mStreamMap maps the timer loop's sound id to
     * its current stream id, and an absent entry reads as 0, meaning not playing.
     */
    private SparseIntArray mMap       = new SparseIntArray();
    private SparseIntArray mStreamMap = new SparseIntArray();
    private SoundPool      mPool;
    private MediaPlayer mPlayerForStopwatch = new MediaPlayer();
    private KeyguardManager km;
    private Context context;
    private TelephonyManager mTelephonyManager;
    private static final boolean DBG = false;

    private SoundHelper(Context context) {
        this.context = context;
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mTelephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // At most 7 streams can sound at once, all on the system stream.
        mPool = new SoundPool(7, AudioManager.STREAM_SYSTEM, 0);
        km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        mMap.put(RULER_BACK_ID,   mPool.load(context, R.raw.ruler_back,1));
        mMap.put(STOPWATCH_MID,   mPool.load(context, R.raw.stopwatch_mid,1));
        mMap.put(STOPWATCH_LEFT_RIGHT,   mPool.load(context, R.raw.stopwatch_left_right,1));
        mMap.put(STOPWATCH_CLEAR,   mPool.load(context, R.raw.stopwatch_clear,1));
        mMap.put(TIME_PICKER,     mPool.load(context, R.raw.time_picker,1));
        loadResourceForPlayer(context, R.raw.stopwatch_loop, mPlayerForStopwatch);
        mPlayerForStopwatch.setVolume(REDUCE_VOLUME, REDUCE_VOLUME);
        // On a player error, the player is reset and reloaded from the application instance, then
        // set to 0.9 volume instead of REDUCE_VOLUME.
        mPlayerForStopwatch.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mPlayerForStopwatch != null) mPlayerForStopwatch.reset();
                loadResourceForPlayer(ClockApp.getInstance(), R.raw.stopwatch_loop, mPlayerForStopwatch);
                mPlayerForStopwatch.setVolume(0.9f, 0.9f);
                return false;
            }
        });
        mMap.put(TIMER_LOOP,  mPool.load(context, R.raw.timer_loop, 1));
    }

    /**
     * The first context passed is the one kept; later calls return the same object whatever
     * context they pass. There is no synchronization.
     */
    public static SoundHelper getInstance(Context context) {
        if (sMe == null) {
            sMe = new SoundHelper(context);
        }
        return sMe;
    }
    
    /**
     * The descriptor is closed once setDataSource has taken it. Any exception is only printed,
     * leaving the player unprepared. A null descriptor leaves the player untouched.
     */
    private void loadResourceForPlayer(Context context, int rawResId, MediaPlayer player) {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
        if (afd != null) {
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                player.prepare();
                player.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three conditions must hold: no call in progress, normal ringer mode, and keyguard not
     * restricting input.
     */
    private boolean shouldPlay(){
        return mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE
                && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !km.inKeyguardRestrictedInputMode();
    }

    /**
     * autoPause pauses the active pool streams but leaves mStreamMap as it is, so
     * isTimerLoopPlaying still returns true afterwards.
     */
    public void stopAll(){
        mPool.autoPause();
        if (mPlayerForStopwatch.isPlaying()) {
            mPlayerForStopwatch.pause();
    }
    }

    public void playStopwatchLoop(){
        if(!mPlayerForStopwatch.isPlaying() && shouldPlay()){
            mPlayerForStopwatch.start();
    }
    }
    /**
     * The loop count of -1 repeats the sound indefinitely. A stream id of 0 means the pool did not
     * start the sound, so nothing is recorded and a later call tries again.
     */
    public void playTimerLoop(){
        if(!isTimerLoopPlaying() && shouldPlay()){
            int streamId = mPool.play(mMap.get(TIMER_LOOP), 1, 1, 1, -1, 1f);
            mPool.setLoop(streamId, -1);
            log("playTimerLoop, streamId:"+streamId);
            if (streamId != 0) {
                mStreamMap.put(mMap.get(TIMER_LOOP), streamId);
            }
        }
    }

    public boolean isTimerLoopPlaying() {
        // SparseIntArray.get returns 0 for a missing key, which is how "not playing" is detected.
        return mStreamMap.get(mMap.get(TIMER_LOOP)) != 0;
    }

    public boolean isStopwatchLoopPlaying() {
        return mPlayerForStopwatch.isPlaying();
    }

    public void stopTimerLoop(){
        if(isTimerLoopPlaying()){
            // The stream is stopped first and its entry is then deleted, so isTimerLoopPlaying
            // turns false and playTimerLoop can start a new stream.
            mPool.stop(mStreamMap.get(mMap.get(TIMER_LOOP)));
            mStreamMap.delete(mMap.get(TIMER_LOOP));
        }
    }

    public void stopStopwatchLoop(){
        if(mPlayerForStopwatch.isPlaying()){
            // Pausing keeps the player prepared, so the next playStopwatchLoop resumes from the
            // paused position.
            mPlayerForStopwatch.pause();
        }
    }

    public void playRulerBack(float reduce){
        if(shouldPlay()){
            // Volume is 0.5 × reduce on each channel, so a reduce of 0.6 gives 0.3. The clip plays
            // at priority 0, without looping, at normal rate.
            mPool.play(mMap.get(RULER_BACK_ID), REDUCE_VOLUME * reduce, REDUCE_VOLUME * reduce, 0, 0, 1f);
        }
    }
    public void playTimePicker(float reduce){
        if(shouldPlay()){
            mPool.play(mMap.get(TIME_PICKER), 0.9f * reduce, 0.9f * reduce, 0, 0, 1f);
        }
    }
    public void playStopwatchMid(){
        if(shouldPlay()){
            mPool.play(mMap.get(STOPWATCH_MID), 0.5f, 0.5f, 0, 0, 1f);
        }
    }
    public void playStopwatchLeft(){
        if(shouldPlay()){
            mPool.play(mMap.get(STOPWATCH_LEFT_RIGHT), 0.4f, 0.4f, 0, 0, 1f);
        }
    }
    public void playStopwatchRight(){
        if(shouldPlay()){
            // This plays the STOPWATCH_CLEAR clip, while playStopwatchLeft plays
            // STOPWATCH_LEFT_RIGHT.
            mPool.play(mMap.get(STOPWATCH_CLEAR), 0.4f, 0.4f, 0, 0, 1f);
        }
    }

    /**
     * Logs at debug level on every call, without checking DBG.
     */
    private static void log (String msg) {
        Log.d(TAG, msg);
    }
}
