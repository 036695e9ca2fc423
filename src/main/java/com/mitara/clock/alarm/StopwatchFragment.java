/*
 * Runs a stopwatch page whose running time is kept by a separately bound timer service, addressed
 * through a numeric timer id, while this class drives the display, laps and animations. A
 * three-way state (reset, running, paused) is advanced by toggleState and leaves by the lap and
 * reset gestures, each transition calling matching timer-service and UI helpers. While running, a
 * shared main-looper handler and a periodic ticker call updateDisplay, which reads elapsed time
 * from the service and enforces a 100-hour cap. State, last lap time and laps are serialized into
 * the "Stopwatch" preferences on pause/stop and restored later. onStart binds the service and
 * onStop saves, unbinds and pauses the ticker, so service calls only work between them.
 */
package com.mitara.clock.alarm;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EventTracker;
import com.mitara.clock.Logger;
import com.mitara.clock.PeriodicTask;
import com.mitara.clock.TimerClockService;
import com.mitara.clock.TimerClockService2;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.view.FragmentTitle;
import com.mitara.clock.view.StopwatchClockImageView;
import com.mitara.clock.view.StopwatchListView;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.ToastBuilder;
import com.mitara.clock.view.ToastProvider;
import com.mitara.clock.view.dialog.BitmapCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StopwatchFragment extends BaseFragment implements View.OnClickListener {
    public final String lighterPrefKey = "PREF_LIGHTER_ON";
    public final String intervalPrefKey = "PREF_INTERVAL_ON";
    Boolean lighterReady = false;
    Boolean iconEnabled = false;

    /**
     * Both receivers are registered in onResume and unregistered in onStop, where unregistering is
     * wrapped in try blocks because Android throws when a receiver is not registered.
     */
    private BroadcastReceiver ringerReceiver = new RingerModeReceiver(this);
    private BroadcastReceiver userPresentReceiver = new ScreenEventReceiver(this);

    /**
     * Usable only while serviceBound is true; most calls check that flag, while releaseTimer,
     * onPause and onStop rely on catching exceptions instead.
     */
    TimerClockService2 timerService;
    boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new AlarmServiceConnection(this);

    Context context;

    TabViewGroup tabView;
    /**
     * Static, so it is shared by every instance: set false in onStart and true in onStop.
     */
    static boolean stopped = false;

    /**
     * Created in onCreateView on the shared uiHandler; startTimer resumes and posts it, while
     * pauseTimer and onStop pause it.
     */
    PeriodicTask ticker;

    // 0 = reset, 1 = running, 2 = paused
    public int state = 0;

    StopwatchListView lapList;

    /**
     * Holds the cumulative elapsed value at each lap, at most 99 entries, and is written whole
     * into the saved state.
     */
    public List laps = new ArrayList();
    /**
     * Elapsed value at the last recorded lap; updateDisplay subtracts it from the total to get the
     * current split.
     */
    long lastLapTime = 0;

    TextView smallTimeText;

    /**
     * Once set by stopAtLimit, updateDisplay returns immediately until resetStopwatch clears it.
     */
    boolean limitReached = false;

    ImageSwitcher lighterSwitcher;
    private boolean topLeftFlag = false;
    private long timerId;

    /**
     * Default vertical offset for the big time text; initViews replaces it with a dimension
     * resource before any animation uses it.
     */
    private int textShift = 54;

    // restored state
    private int savedState = 0;

    private ToastBuilder toastDialog;
    public View rootView;

    private FragmentTitle title;
    private TextView timeText;
    ImageView ring15;
    ImageView ring60;
    private ImageView clockBackground;

    ViewStub guideStub;

    ImageView topLeftButton;
    ImageView topMidButton;
    ImageView topRightButton;
    ImageView stopwatchIcon;

    boolean lighterOn = false;

    private ImageButton aboutButton;

    private CallStateListener lifecycleHelper;

    public Animator.AnimatorListener animatorListener = new AnimationEndListener(this);

    ImageSwitcher tapeSwitcher;
    private StopwatchClockImageView clockImage;

    /**
     * Cancels the pending tick message (what 1) on the shared handler and stops the running loop
     * sound; the ticker itself is left alone.
     */
    private void stopUpdates() {
        uiHandler.removeMessages(1);
        ClockApp.getInstance().getWorkExecutor().stopStopwatchLoop();
    }

    /**
     * Falls back to the application's preferences when detached, so saves from lifecycle callbacks
     * still reach the same "Stopwatch" file.
     */
    final SharedPreferences getStopwatchPrefs() {
        return getActivity() != null ? getActivity().getSharedPreferences("Stopwatch", Context.MODE_PRIVATE)
                : ClockApp.getInstance().getSharedPreferences("Stopwatch", Context.MODE_PRIVATE);
    }

    /**
     * Stores the timer id, the serialized state/lap blob and the state separately; commit() writes
     * synchronously before returning.
     */
    private void saveState() {
        SharedPreferences.Editor editor = getStopwatchPrefs().edit();
        editor.putLong("TIMER_ID", timerId);
        String serializedState = serializeState();
        editor.putString("PREF_CURRENT_DATA", serializedState);
        editor.putInt("state", state);
        editor.commit();
    }

    /**
     * Only loads values: the blob overwrites state, lastLapTime and laps, while the separate int
     * goes to savedState, which initUiByData consults later.
     */
    final void restoreState() {
        SharedPreferences savedPreferences = getStopwatchPrefs();
        timerId = savedPreferences.getLong("TIMER_ID", 0);
        String data = savedPreferences.getString("PREF_CURRENT_DATA", null);
        savedState = savedPreferences.getInt("state", 0);
        if ( data != null) {
            deserializeState(data);
        }
    }

    /**
     * Rebuilds the UI from restored fields; expects lapList and the other views to exist already.
     */
    final void initUiByData() {
        if (state == 0 && savedState > 0) {
            state = savedState;
        }

        if (laps.size() > 0) {
            lapList.setCurState(state == 2);
        }

        lapList.setRecords(laps);

        // An elapsed value of 0 (for example when the service is not bound, since getElapsedTime
        // then returns 0) resets everything, including state.
        if (getElapsedTime() <= 0) {
            resetStopwatch();
        }

        logDebug("initUiByData()...state = " + state);

        // Any non-reset state shows the current time and lifts the big text by textShift, as
        // showStartedUi does.
        if (state != 0) {
            updateDisplay();
            timeText.animate().setDuration(316).setInterpolator(
                    new OvershootInterpolator()).translationY(-textShift);
        }

        if (state == 1) {
            moveButtons(1, false, false);
            moveButtons(0, false);
            // Ticking restarts only when isActive returns true; otherwise the page stays
            // static until focus arrives.
            if (isActive()) {
                scheduleTick();
            }
        }
    }

    /**
     * Writes the fields in the fixed order int state, long lastLapTime, object laps;
     * deserializeState must read them in the same order.
     */
    private String serializeState() {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOutputStream);
            out.writeInt(state);
            out.writeLong(lastLapTime);
            out.writeObject(laps);
            out.close();
            byte[] data = byteOutputStream.toByteArray();
            String s = new String(Base64.encode(data, Base64.DEFAULT));
            return s;
        } catch (Exception e) {
            Log.e("StopwatchFragment", "Fails to serialize panel data", e);
        }
        return "";
    }

    /**
     * Returns true on success; on any failure it logs and returns false, and fields read before
     * the failure keep their new values.
     */
    private boolean deserializeState(String s) {
        try {
            // Flag 0 is Base64.DEFAULT, matching the encoder in serializeState.
            byte[] data = Base64.decode(s, 0);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
            ObjectInputStream in = new ObjectInputStream(byteInputStream);
            state = in.readInt();
            lastLapTime = in.readLong();
            laps = (List) in.readObject();
            in.close();
            return true;
        } catch (Exception e) {
            Log.e("StopwatchFragment", "Fails to deserialize panel data", e);
        }
        return false;
    }

    /**
     * Looks up and configures every view, so it must run before initFromPrefs and any state or
     * animation method that touches these fields.
     */
    private void initViews() {
        title = (FragmentTitle) rootView.findViewById(R.id.title);
        ring15 = (ImageView) rootView.findViewById(R.id.stopwatch15);
        ring60 = (ImageView) rootView.findViewById(R.id.stopwatch60);

        clockBackground = (ImageView) rootView.findViewById(R.id.clock_white);
        clockBackground.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.blank_clock));

        timeText = (TextView) rootView.findViewById(R.id.stopwatch_time_show);
        timeText.setTypeface(ClockUtils.getNormalNumberTypeface());
        smallTimeText = (TextView) rootView.findViewById(R.id.stopwatch_time_show_small);
        smallTimeText.setTypeface(ClockUtils.getNormalNumberTypeface());

        timeText.setText("00:00.00");
        smallTimeText.setText("00:00.00");

        tapeSwitcher = (ImageSwitcher) rootView.findViewById(R.id.tape_line);
        // Loaded here so the restore and start animations use the resource value rather than the
        // field's default.
        textShift = getResources().getDimensionPixelSize(R.dimen.anim_delx_for_stopwatch_text);
        // The tape line grows horizontally from its centre (X scale 0.01 to 1) while fading in
        // over 100 ms, and the out animation reverses that over 200 ms; fill-after keeps the end
        // frame.
        AnimationSet inAnimation3 = new AnimationSet(false);
        Animation scaleIn = new ScaleAnimation(0.01f, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(100);
        scaleIn.setInterpolator(new DecelerateInterpolator());
        scaleIn.setFillAfter(true);
        Animation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(100);
        alphaIn.setInterpolator(new DecelerateInterpolator());
        alphaIn.setFillAfter(true);
        inAnimation3.addAnimation(alphaIn);
        inAnimation3.addAnimation(scaleIn);
        inAnimation3.setFillAfter(true);
        AnimationSet outAnimation2 = new AnimationSet(false);
        Animation scaleOut2 = new ScaleAnimation(1.00f, 0.01f, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut2.setDuration(200);
        scaleOut2.setInterpolator(new DecelerateInterpolator());
        scaleOut2.setFillAfter(true);
        Animation alphaOut = new AlphaAnimation(1.0f, 0);
        alphaOut.setDuration(200);
        alphaOut.setInterpolator(new DecelerateInterpolator());
        alphaOut.setFillAfter(true);
        outAnimation2.addAnimation(alphaOut);
        outAnimation2.addAnimation(scaleOut2);
        outAnimation2.setFillAfter(true);
        tapeSwitcher.setInAnimation(inAnimation3);
        tapeSwitcher.setOutAnimation(outAnimation2);
        // One factory instance supplies the child views for both the tape switcher and the lighter
        // switcher.
        ImageViewFactory factory = new ImageViewFactory(this);
        tapeSwitcher.setFactory(factory);

        topLeftButton = (ImageView) rootView.findViewById(R.id.button_stopwatch_top_left);
        topMidButton = (ImageView) rootView.findViewById(R.id.button_stopwatch_top_mid);
        topRightButton = (ImageView) rootView.findViewById(R.id.button_stopwatch_top_right);
        stopwatchIcon = (ImageView) rootView.findViewById(R.id.stopwatch_icon);

        clockImage = (StopwatchClockImageView) rootView.findViewById(R.id.clock_image);

        lapList = (StopwatchListView) rootView.findViewById(R.id.stopwatchListView);

        tabView = (TabViewGroup) rootView.findViewById(R.id.tabview);
        tabView.setTabViewListener(this);
        // Index 2 is this page; onClick shows 0 for world clock, 1 for alarm and 3 for timer.
        tabView.setSelect(2);
        tabView.setClickable(this.isEnabled());

        lighterSwitcher = (ImageSwitcher) rootView.findViewById(R.id.lighter);
        lighterSwitcher.setFactory(factory);
        lighterSwitcher.setVisibility(View.INVISIBLE);
        lighterSwitcher.setOnClickListener(new LighterClickListener(this));
        aboutButton = (ImageButton) rootView.findViewById(R.id.about);
        aboutButton.setOnClickListener(new StopwatchClickListener(this));

        // The guide overlay is inflated only while this flag is still at its default true;
        // FirstFocusTouchListener handles touches on it.
        if (getStopwatchPrefs().getBoolean("PREF_STOPWATCH_FIRST_FOCUSGET", true)) {
            guideStub = (ViewStub) rootView.findViewById(R.id.stopwatch_guid);
            guideStub.inflate();
            ImageButton imageView = (ImageButton) rootView.findViewById(R.id.stopwatch_guid_imageview);
            imageView.setOnTouchListener(new FirstFocusTouchListener(this));
        }
    }

    /**
     * Moves the top buttons into their running offsets, shows the tape line and lap list, lifts
     * the big time and fades in the split text.
     */
    private void showStartedUi() {
        moveButtons(0, false);
        moveButtons(1, false, false);
        showTapeLine();
        lapList.animate().setDuration(200).setInterpolator(
                new DecelerateInterpolator()).alpha(1.0f);
        timeText.animate().setDuration(316).setInterpolator(
                new OvershootInterpolator()).translationY(-textShift);
        smallTimeText.animate().setDuration(316).setInterpolator(
                new DecelerateInterpolator()).alpha(1.0f);
    }

    /**
     * Both paused and running helpers set the same offsets, only in the opposite order between the
     * two top buttons.
     */
    private void showPausedButtons() {
        moveButtons(0, false, false);
        moveButtons(1, false);
    }

    private void showRunningButtons() {
        moveButtons(0, false);
        moveButtons(1, false, false);
    }

    /**
     * Returns every animated view to its zero position, zeroes both texts and pauses and removes
     * the service timer through resetTimer.
     */
    private void showResetUi() {
        resetClockImage();
        moveButtons(0, false, false);
        moveButtons(1, false, false);
        hideTapeLine();
        setTimeText("00:00.00", "00:00.00");
        resetTimer();
        lapList.animateReset();
        lapList.animate().setDuration(200).setInterpolator(
                new DecelerateInterpolator()).alpha(0.0f);
        timeText.animate().setDuration(316).setInterpolator(
                new OvershootInterpolator()).translationY(0);
        smallTimeText.animate().setDuration(316).setInterpolator(
                new DecelerateInterpolator()).alpha(0.0f);
    }

    /**
     * Center toggles, left laps and right resets, each through its own touch listener.
     */
    private void setupTouchListeners() {
        rootView.findViewById(R.id.button_stopwatch_center).setOnTouchListener(new StopwatchTouchListener(this));
        rootView.findViewById(R.id.button_stopwatch_left).setOnTouchListener(new TimerTouchListener(this));

        rootView.findViewById(R.id.button_stopwatch_right).setOnTouchListener(new ResetTouchListener(this));
    }

    /**
     * Cycles 0→1 (new timer), 1→2 (pause) and 2→1 (resume on the same timer); state is assigned
     * before the helper runs.
     */
    final void toggleState() {
        EventTracker.trackStopwatchMid();
        ClockApp.getInstance().getWorkExecutor().playStopwatchMid();
        switch (state) {
            case 0:
                state = 1;
                startStopwatch();
                break;

            case 1:
                state = 2;
                lapList.startSaving();
                pauseStopwatch();
                break;

            case 2:
                state = 1;
                lapList.stopRecording();
                resumeStopwatch();
                break;
        }
    }

    /**
     * Static on the main looper, so pending ticks and posted runnables survive a fragment
     * instance; stopUpdates removes only tick messages.
     */
    static Handler uiHandler = new UiHandler(Looper.getMainLooper());

    /**
     * Laps only while running; in other states the gesture is ignored, with no sound or event.
     */
    final void lapIfRunning() {
        if (state == 1) {
            ClockApp.getInstance().getWorkExecutor().playStopwatchLeftRight();
            EventTracker.trackStopwatchLeft();
            recordLap();
        }
    }

    /**
     * Reset is only allowed from the paused state, so a running stopwatch must be paused first.
     */
    final void resetIfPaused() {
        if (state == 2) {
            EventTracker.trackStopwatchRight();
            resetStopwatch();
        }
    }

    /**
     * Clears laps and the last lap time before creating a fresh service timer, then starts it and
     * schedules the first tick.
     */
    private void startStopwatch() {
        showStartedUi();
        laps.clear();
        lastLapTime = 0L;
        createTimer();
        startTimer();
        scheduleTick();
    }

    /**
     * Reuses the existing timerId; startTimer skips the service call if the service already
     * reports it running.
     */
    private void resumeStopwatch() {
        showRunningButtons();
        startTimer();
        scheduleTick();
    }

    /**
     * updateDisplay runs after the service pause so the frozen value is shown, then stopUpdates
     * cancels further ticks.
     */
    private void pauseStopwatch() {
        showPausedButtons();
        pauseTimer();
        updateDisplay();
        stopUpdates();
    }

    /**
     * showResetUi already removes the timer through resetTimer, and releaseTimer then also zeroes
     * timerId so hasTimer becomes false.
     */
    private void resetStopwatch() {
        showResetUi();
        state = 0;
        laps.clear();
        releaseTimer();
        lastLapTime = 0L;
        limitReached = false;
        stopUpdates();
    }

    /**
     * Reads total elapsed from the service and stores it as a cumulative value rather than a
     * split.
     */
    private void recordLap() {
        long la;
        long timer = getElapsedTime();
        la = timer - lastLapTime;
        logDebug("count()..eclipsed: " + timer + "   mLastLapTime: "
                + lastLapTime);

        // At 99 laps both the stored list and lastLapTime stop advancing, yet lapList.addRecord
        // still receives every lap.
        if (laps.size() < 99) {
            lastLapTime = timer;
        }

        if (laps.size() < 99) {
            laps.add(timer);
        }
        lapList.addRecord(timer);
    }

    /**
     * Does the same pause work as toggleState's running branch but without the tap event;
     * limitReached is set even if the stopwatch was not running.
     */
    private void stopAtLimit() {
        if (state == 1) {
            ClockApp.getInstance().getWorkExecutor().playStopwatchMid();
            state = 2;
            lapList.startSaving();
            pauseStopwatch();
        }
        limitReached = true;
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window; silent suppresses the toast, and
     * nothing happens when detached.
     */
    void setKeepScreenOn(boolean keepOn, boolean silent) {
        if (getActivity() != null) {
            if (keepOn) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!silent) {
                    showToast(R.string.stopwatch_on);
                }
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!silent) {
                    showToast(R.string.stopwatch_off);
                }
            }
        }
    }

    final void logDebug(String msg) {
    }

    /**
     * True when the move leaves a box around the start point: dx outside -120..360 or dy outside
     * -120..600. Example: (100,100)→(50,800) gives dy 700, so true.
     */
    final boolean isDragOutsideLeft(float x1, float y1, float x2, float y2) {
        x2 -= x1;
        y2 -= y1;
        return x2 < -120.0f
                || x2 > 360.0f
                || y2 < -120.0f
                || y2 > 600.0f;
    }

    /**
     * Same box with x mirrored (start minus end), so a move to the left counts as the positive
     * direction.
     */
    final boolean isDragOutsideRight(float x1, float y1, float x2, float y2) {
        x1 -= x2;
        y2 -= y1;
        return x1 < -120.0f
                || x1 > 360.0f
                || y2 < -120.0f
                || y2 > 600.0f;
    }

    /**
     * Horizontal limit is symmetric, |dx| > 240, while vertical uses the same -120..600 range;
     * (300,0)→(0,50) gives |dx| 300, so cancelled.
     */
    final boolean isDragCancelled(float x1, float y1, float x2, float y2) {
        x1 -= x2;
        y2 -= y1;
        return Math.abs(x1) > 240.0f
                || y2 < -120.0f
                || y2 > 600.0f;
    }

    /**
     * Message 1 after 100 ms; stopUpdates removes exactly this message id.
     */
    final void scheduleTick() {
        uiHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Returns milliseconds (updateDisplay divides by 1000 for seconds), or 0 when the service is
     * not bound.
     */
    private long getElapsedTime() {
        long eclipsedTime;
        eclipsedTime = 0;
        try {
            if (serviceBound) {
                eclipsedTime = timerService.getTimerValue(timerId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();

            // A remote failure drops the stopwatch to reset in the data fields only; the UI is not
            // reset here.
            state = 0;
            lastLapTime = 0;
            laps.clear();
            releaseTimer();
        }
        return eclipsedTime;
    }

    /**
     * 0 marks no timer (releaseTimer and isTimerActive store it).
     */
    final boolean hasTimer() {
        return timerId != 0;
    }

    /**
     * Returns true whenever a timer id exists, the service is bound and the isTimerRunning call
     * completes; the running flag it returns is not consulted.
     */
    final boolean tryStopTimer() {
        try {
            if (hasTimer() && serviceBound && timerService != null) {
                timerService.isTimerRunning(timerId);
                return true;
            }

        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Asks the service for a new timer with initial value 0; if unbound, timerId keeps its
     * previous value.
     */
    private void createTimer() {
        try {
            if (serviceBound) {
                timerId = timerService.createTimer(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isTimerActive so a running timer is not started twice and the ticker is not
     * posted a second time.
     */
    private void startTimer() {
        if (!isTimerActive()) {
            try {
                if (serviceBound) {
                    timerService.startTimer(timerId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ticker.resume();
            uiHandler.post(ticker);
        }
    }

    /**
     * The ticker is paused even when the service call is skipped or fails.
     */
    private void pauseTimer() {
        try {
            if (serviceBound) {
                timerService.pauseTimer(timerId);
            }
        } catch (RemoteException pausee) {
        }
        ticker.pause();
    }

    /**
     * Removes the service timer but keeps timerId, unlike releaseTimer.
     */
    private void resetTimer() {
        pauseTimer();
        try {
            if (serviceBound) {
                timerService.removeTimer(timerId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a nonzero id, a bound service and a running report; a remote failure zeroes
     * timerId.
     */
    protected boolean isTimerActive() {
        try {
            if(hasTimer() && serviceBound && timerService.isTimerRunning(timerId)) {
                return true;
            }
        } catch (RemoteException ignored) {
            // Zeroing here makes hasTimer false, so later calls treat the stopwatch as having no
            // timer.
            timerId = 0;
        }
        return false;
    }

    /**
     * Catches any exception, including a null timerService, so timerId is always zeroed
     * afterwards.
     */
    protected void releaseTimer() {
        pauseTimer();
        try {
            timerService.removeTimer(timerId);
        } catch (Exception e) {
        }
        timerId = 0;
    }

    public void showTapeLine() {
        logDebug("tapelineShow");
        tapeSwitcher.setImageResource(R.drawable.tape_line);
    }

    /**
     * Resource 0 clears the switcher image, which plays the out animation set up in initViews.
     */
    public void hideTapeLine() {
        tapeSwitcher.setImageResource(0);
    }

    /**
     * Called per tick; shows total time in the big text and the current split (total minus
     * lastLapTime) in the small text.
     */
    final void updateDisplay() {
        long time;
        long la;

        if (limitReached) {
            return;
        }

        time = getElapsedTime();

        // 360,000,000 ms is 100 hours; on reaching it the stopwatch pauses and the display is
        // clamped to 99:59:59.99 worth of milliseconds.
        if (time >= 360000000L) {
            stopAtLimit();
            time = 359999999L;
        }

        // Example: total 75,000 with lastLapTime 60,000 gives a split of 15,000; a negative split
        // skips the dial update and shows zeros.
        la = time - lastLapTime;

        if (la >= 0) {
            if (state == 2) {
                clockImage.setSecondTimeAndUpdateUIOnpause(time * 1d / 1000);
            } else {
                clockImage.setSecondTimeAndUpdateUIIfNotAniming(time * 1d / 1000);
            }
            
        }

        // The small text shows the split, so after each lap it restarts from 00:00.00.
        setTimeText(time >= 0 ? ClockUtils.getFormattedDisplayByTime(time) : "00:00.00 ",
                la >= 0 ? ClockUtils.getFormattedDisplayByTime(la) : "00:00.00");
    }

    private int getLayoutId() {
        return R.layout.fragment_stopwatch;
    }

    /**
     * Two-flag variant: top-left moves to -15 or -25 on both axes, top-right to +15/-15 or +25/-25
     * and gets the off background.
     */
    public void moveButtons(int i, boolean flag) {
        switch (i) {
            case 0:
                topLeftButton.setTranslationX(flag ? -15 : -25);
                topLeftButton.setTranslationY(flag ? -15 : -25);
                break;

            case 1:
                topRightButton.setBackgroundResource(R.drawable.topbotton_right_off);
                topRightButton.setTranslationX(flag ? 15 : 25);
                topRightButton.setTranslationY(flag ? -15 : -25);
                break;
        }

    }

    /**
     * Three-flag variant: the third flag chooses 13 or 15 pixel offsets; case 0 also clears
     * topLeftFlag.
     */
    public void moveButtons(int i, boolean flag, boolean flag1) {
        switch (i) {
            case 0:
                topLeftButton.setTranslationX(flag1 ? -13 : -15);
                topLeftButton.setTranslationY(flag1 ? -13 : -15);
                topLeftFlag = false;
                break;

            case 1:
                topRightButton.setTranslationX(flag1 ? 13 : 15);
                topRightButton.setTranslationY(flag1 ? -13 : -15);
                break;
        }
    }

    /**
     * Enables the three gesture areas and lighter, restarts the loop sound if running, runs the
     * staggered fade-in runnables (130 ms and 250 ms) and reapplies keep-screen-on when the
     * lighter is on.
     */
    @Override
    public void onPageFocusGained(int fragmentId) {
        super.onPageFocusGained(fragmentId);
        logDebug("onFocusGet()...state = " + state);

        rootView.findViewById(R.id.button_stopwatch_center).setEnabled(true);
        rootView.findViewById(R.id.button_stopwatch_left).setEnabled(true);
        rootView.findViewById(R.id.button_stopwatch_right).setEnabled(true);
        lighterSwitcher.setEnabled(true);
        if (state == 1) {
            ClockApp.getInstance().getWorkExecutor().playStopwatchLoop();
        }

        lighterSwitcher.setAlpha(0.0f);
        lighterSwitcher.setVisibility(View.VISIBLE);

        title.fadeIn();
        uiHandler.postDelayed(new FadeInRunnable(this), 130);

        ring60.animate().setDuration(500).setInterpolator(
                new DecelerateInterpolator()).alpha(1.0f);

        aboutButton.animate().setDuration(300).setInterpolator(
                new DecelerateInterpolator()).alpha(1.0f);

        uiHandler.postDelayed(new ShowTitleRunnable(this), 130);

        uiHandler.postDelayed(new SpreadIconsRunnable(this), 250);
        logDebug("onFocusGet()...state = " + state);

        if (state == 1) {
            clockImage.onFocusGet(1);
        } else {
            clockImage.onFocusGet(0);
        }
        
        timeText.animate().setDuration(460).setInterpolator(
                new DecelerateInterpolator()).alpha(1.0f);

        uiHandler.postDelayed(new ShowPageRunnable(this), 250);

        if (lighterOn) {
            setKeepScreenOn(true, true);
        }

        if (getStopwatchPrefs().getBoolean("PREF_IS_STOPWATCHFOCUSGET", true)) {
            SharedPreferences.Editor editor = getStopwatchPrefs().edit();
            editor.putBoolean("PREF_IS_STOPWATCHFOCUSGET", true);
            editor.commit();
        }
    }

    /**
     * Disables input, stops ticks if running, fades everything out and posts SelectPageRunnable
     * with the target tab decoded from fragmentId.
     */
    @Override
    public void onPageFocusLost(int fragmentId) {
        super.onPageFocusLost(fragmentId);
        rootView.findViewById(R.id.button_stopwatch_center).setEnabled(false);
        rootView.findViewById(R.id.button_stopwatch_left).setEnabled(false);
        rootView.findViewById(R.id.button_stopwatch_right).setEnabled(false);
        lighterSwitcher.setEnabled(false);

        // bits 2-3 of fragmentId hold the target tab
        int tab;
        int ringtoneMode;
        // Example from onClick: 6 >> 2 = 1, so tab = 1 & 3 = 1 (alarm); 14 >> 2 = 3 gives tab 3; 2
        // >> 2 = 0 gives tab 0.
        int previousState = fragmentId >> 2;
        tab = previousState & 3;

        ringtoneMode = previousState >> 2;

        // Only the tick messages stop here; the service timer keeps running, so time still
        // advances while the page is hidden.
        if (state == 1) {
            stopUpdates();
        }

        Logger.log("StopwatchFragment", "onFocusLost()...to " + tab);

        title.fadeOut();

        uiHandler.postDelayed(new FadeOutRunnable(this), 200);
        uiHandler.postDelayed(new FadeOutYRunnable(this), 100);

        topMidButton.animate().setDuration(375).setInterpolator(
                new DecelerateInterpolator()).translationY(0).alpha(0.0f);
        topLeftButton.animate().setDuration(300).setInterpolator(
                new DecelerateInterpolator()).translationX(0).translationY(0).alpha(0.0f);
        topRightButton.animate().setDuration(450).setInterpolator(
                new DecelerateInterpolator()).translationX(0).translationY(0).alpha(0.0f);

        aboutButton.animate().setDuration(300).setInterpolator(
                new DecelerateInterpolator()).alpha(0.0f);

        if (state == 1) {
            clockImage.onFocusLost(1);
        } else {
            clockImage.onFocusLost(0);
        }
        
        timeText.animate().setDuration(460).setInterpolator(
                new DecelerateInterpolator()).alpha(0.0f);

        if(state != 0) {
            smallTimeText.animate().setDuration(460).setInterpolator(
                    new DecelerateInterpolator()).alpha(0.0f);
        }

        if(state != 0) {
            uiHandler.postDelayed(new ClearImageRunnable(this), 200);

            if (tab == 1 && ClockUtils.isAlarmInList
                    || tab == 0 && ClockUtils.isWorldInList)
                hideTapeLine();
        }


        // Page selection is immediate when ClockUtils.isAlarmInList is set for tab 1 or
        // isWorldInList for tab 0, otherwise it waits 500 ms for the fade-out.
        uiHandler.postDelayed(new SelectPageRunnable(this, tab), 
                tab == 1 && ClockUtils.isAlarmInList
                        || tab == 0 && ClockUtils.isWorldInList ? 0 : 500);

        lapList.scrollToEnd(300);
        lapList.animate().setDuration(300).setInterpolator(
                new DecelerateInterpolator()).alpha(0.0f);

        // Silent, so leaving the page clears keep-screen-on without a toast.
        if (lighterOn) {
            setKeepScreenOn(false, true);
        }

        // Any visible toast is cancelled and dropped so it does not linger over the next page.
        if (toastDialog != null) {
            toastDialog.cancel();
            toastDialog = null;
        }
    }

    /**
     * tabView may still be null if this runs before onCreateView, hence the check.
     */
    @Override
    public void setEnabled2(boolean flag) {
        super.setEnabled2(flag);
        if (tabView != null) {
            tabView.setClickable(flag);
        }
    }

    public void setTimeText(String timeText, String timeTextSmall) {
        this.timeText.setText(timeText);
        this.smallTimeText.setText(timeTextSmall);
    }

    public void setTopMidLow() {
        topMidButton.setTranslationY(-24);
    }
    public void setTopMidHigh() {
        topMidButton.setTranslationY(-36);
    }


    /**
     * Keeps at most one toast: the previous one is cancelled before a new one is built and shown.
     */
    private void showToast(int id) {
        if (toastDialog != null) {
            toastDialog.cancel();
            toastDialog = null;
        }

        toastDialog = new ToastProvider(getActivity()).setText2(getActivity().getString(id)).setDuration(0L);
        toastDialog.show();
    }

    /**
     * Cancels any running icon animation first so the 100 ms scale-up to 1.1 starts from the
     * current values; the listener handles its end.
     */
    public void animateIconIn() {
        ScaleAnimatorListener listener = new ScaleAnimatorListener(this);

        if (stopwatchIcon.animate() != null) {
            stopwatchIcon.animate().cancel();
        }
        stopwatchIcon.animate().setDuration(100).setInterpolator(
                new DecelerateInterpolator(1.5f)).alpha(1.0f)
                .scaleX(1.1f).scaleY(1.1f).setListener(listener);
    }

    /**
     * Runs only when iconEnabled is true, fading the icon out and shrinking it to 0.95 over 900
     * ms.
     */
    public void animateIconOut() {
        if (iconEnabled) {
            stopwatchIcon.animate().setDuration(900).setInterpolator(
                    new DecelerateInterpolator(1.5f)).alpha(0.0f)
                    .scaleX(0.95f).scaleY(0.95f);
        }
    }

    public void resetClockImage() {
        clockImage.animateSecondHandToZero();
    }

    /**
     * Needs initViews first; sets the dial to zero, wires the touch listeners and loads the
     * lighter setting with its matching icon.
     */
    public void initFromPrefs() {
        clockImage.setSecondTimeAndUpdateUIIfNotAniming(0);

        setupTouchListeners();
        lighterOn = getStopwatchPrefs().getBoolean(lighterPrefKey, false);
        lighterSwitcher.setImageResource(lighterOn ? R.drawable.light_on_selector : R.drawable.light_off_selector);
    }

    /**
     * Tab taps are ignored while the page is disabled; each marks the new tab and passes an
     * encoded fragmentId to onPageFocusLost.
     */
    @Override
    public void onClick(View view) {
        if (isEnabled()) {
            switch (view.getId()) {
                case R.id.tab_bar_world_clock:
                    tabView.setSelect(0);
                    onPageFocusLost(2);
                    break;

                case R.id.tab_bar_alarm:
                    tabView.setSelect(1);
                    onPageFocusLost(6);
                    break;

                case R.id.tab_bar_timer:
                    tabView.setSelect(3);
                    onPageFocusLost(14);
                    break;
            }
        }
    }

    /**
     * The CallStateListener is created here and recreated in onStart if null, before listening
     * starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lifecycleHelper = new CallStateListener(this);
    }

    /**
     * initViews and initFromPrefs run before the ticker is created, so the views exist when
     * RefreshTask first runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        initViews();
        initFromPrefs();
        // The ticker posts on the shared uiHandler, with 10 passed as its period argument.
        ticker = PeriodicTask.create(uiHandler, new RefreshTask(this), 10);
        return rootView;
    }

    /**
     * Clears the background's bitmap, which came from the shared BitmapCache, so this view no
     * longer references it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clockBackground.setImageBitmap(null);
    }

    /**
     * Saves only when the stopwatch is not reset; any exception from the service call, including
     * an unbound service, is swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        logDebug("StopWatch onPause");
        try {
            if (state != 0) {
                saveState();
                timerService.saveTimer(timerId);
            }
        } catch (Exception e) {
        }

        if (lighterOn) {
            setKeepScreenOn(false, true);
        }

    }

    /**
     * Keep-screen-on is reapplied only when the activity shows page 2, this stopwatch page, and
     * the lighter is on.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        getActivity().registerReceiver(ringerReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_USER_PRESENT);
        filter2.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(userPresentReceiver, filter2);

        if (((ClockActivity) getActivity()).getCurrentPage() == 2 && lighterOn) {
            setKeepScreenOn(true, true);
        }
    }

    /**
     * The service is started as well as bound, so under Android rules it keeps running after
     * onStop unbinds.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        logDebug("onStart()...");

        Intent serV = new Intent(getActivity(),
                TimerClockService.class);
        getActivity().startService(serV);
        Intent startIntent = new Intent(getActivity(),
                TimerClockService.class);
        // Bound through the application context, so onStop must unbind through that same context.
        getActivity().getApplicationContext().bindService(
                startIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);

        if (lifecycleHelper == null) {
            lifecycleHelper = new CallStateListener(this);
        }
        lifecycleHelper.startListening();
    }

    /**
     * Saves state and the service timer before unbinding, since timerService is unusable
     * afterwards; each cleanup step has its own try so one failure does not skip the rest.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        logDebug("Stopwatch onStop()...mTimerId = " + timerId);
        try {
            saveState();
            timerService.saveTimer(timerId);
        } catch (Exception e) {
        }

        try {
            getActivity().unregisterReceiver(ringerReceiver);
        } catch (Exception e) {
        }
        try {
            getActivity().unregisterReceiver(userPresentReceiver);
        } catch (Exception e) {
        }

        try {
            if (lifecycleHelper != null) {
                lifecycleHelper.stopListening();
            }
        } catch (Exception e) {
        }

        setTopMidHigh();
        uiHandler.post(new ModeSwitchTask(this));
        // After unbinding, serviceBound is not reset here, so any remaining service calls fall
        // back on their exception handling.
        getActivity().getApplicationContext().unbindService(serviceConnection);
        ticker.pause();
    }
}
