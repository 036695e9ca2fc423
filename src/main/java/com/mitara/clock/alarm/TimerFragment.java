/*
 * Runs a countdown timer page. The user drags a RulerView to pick a time, and the fragment
 * creates, starts, pauses and removes a timer in a bound service by id, keeping the clock image,
 * time text and play and cancel buttons in step. timerState (0 idle, 1 running, 2 paused) and
 * timerId drive most decisions and are shared with the ruler listener and the posted runnables.
 * The lifecycle orders the work: onCreate registers the end-of-countdown receiver, onStart starts
 * and binds the service, and onStop commits an unfinished ruler drag, persists state and unbinds.
 * Service failures are mostly caught and ignored, which leaves the fields as they were.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.Logger;
import com.mitara.clock.PeriodicTask;
import com.mitara.clock.TimerClockService;
import com.mitara.clock.TimerClockService2;
import com.mitara.clock.TimerType;
import com.mitara.clock.view.FragmentTitle;
import com.mitara.clock.view.RulerView;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.TimerClockImageView;
import com.mitara.clock.view.dialog.BitmapCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Package-private fields such as timerState, timerId, duration, ruler, playButton and tabView are
 * read and written directly by the helper runnables and TimerRulerListener, so changing their
 * meaning affects those classes too.
 */
public class TimerFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TimerFragment";

    /**
     * Service-side id of the current timer, where 0 means none (hasTimer tests this). resetTimer,
     * cancelTimer, the ruler listener and a RemoteException in isTimerRunning all set it back to
     * 0.
     */
    long timerId = 0;
    /**
     * Countdown length handed to setCountdownTime when a new service timer is created. It is read
     * from the ruler time on start and zeroed by the cancel paths.
     */
    long duration = 0;
    /**
     * Last value fetched from the service by refreshRemainingTime; only positive values reach the
     * display.
     */
    private long remainingTime = 0;

    /**
     * Static, so every instance and the helper runnables post to the same main-thread handler.
     * Posted runnables hold a reference to the fragment until they run.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * initUiByData sends it message 1 after 500 ms when a running timer is shown on the active
     * page.
     */
    Handler uiHandler  = new TimerUiHandler(TimerFragment.this);

    /**
     * False only while the user drags the ruler. onStop treats false as a pending drag and turns
     * the ruler time into a countdown.
     */
    boolean rulerIdle = true;
    /**
     * True from onStop until the next onStart; TimerRulerListener.onStop ignores ruler releases in
     * that window.
     */
    boolean isStopped = false;
    private int viewState = 1;

    // Service
    TimerClockService2 timerService;
    /**
     * Gates the service calls in isTimerRunning, isTimerActive, pauseTimer and ShowRulerRunnable;
     * timerService starts out null.
     */
    boolean serviceReady;
    private final ServiceConnection serviceConnection = new TimerServiceConnection(this);
    private final BroadcastReceiver endCountdownReceiver = new TimerCountdownEndReceiver(this);

    /**
     * Registered in each onResume for ringer mode changes and user-present broadcasts, and
     * unregistered in onStop.
     */
    private BroadcastReceiver ringerReceiver = new TimerRingerReceiver(this);

    // 0 idle, 1 running, 2 paused
    int timerState = 0;
    /**
     * State read back from preferences; initUiByData adopts it only when the live state is still
     * idle.
     */
    private int savedState = 0;

    private boolean isReady = false;
    private View rootView;
    private FragmentTitle title;

    private TimerClockImageView clockImage;
    private ImageView timer15Label, timer60Label, clockWhite;
    private ImageView rulerAnim;
    RulerView ruler;

    private TextView timeText;

    ImageSwitcher playButton;
    private ImageSwitcher cancelButton;
    private ImageButton aboutButton;
    TabViewGroup tabView;
    View gapView;
    View highLightView;

    /**
     * Repeating drawing task built in onCreateView on mainHandler. The start paths resume it and
     * post it once; pauseTimer, cancelTimer and onStop pause it.
     */
    PeriodicTask drawingRunner;
    Context context;

    /**
     * Started in onStart and stopped in onStop; onStart recreates it if it is null.
     */
    private TimerPhoneStateListener timerHelper;

    // Debug logging is disabled.
    void debugLog(final String log) {
    }

    /**
     * Both animate() calls return the view's single ViewPropertyAnimator, so the duration and
     * interpolator set first also govern the fade of alpha and horizontal scale to zero. The view
     * stays in the layout.
     */
    void hideView(final View v, final int duration) {
        v.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator());
        v.animate().alpha(0f).scaleX(0f);
    }

    /**
     * Mirror of hideView: fades alpha and horizontal scale back to 1 on the same animator.
     */
    final void showView(final View v, final int duration) {
        v.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator());
        v.animate().alpha(1f).scaleX(1f);
    }

    /**
     * Both branches open the same private "Timer" file, so data saved while the fragment is
     * detached is the same data read while it is attached.
     */
    private SharedPreferences getPrefs() {
        if (getActivity() != null) {
            return getActivity().getSharedPreferences("Timer", android.content.Context.MODE_PRIVATE);
        } else {
            return ClockApp.getInstance().getSharedPreferences("Timer",
                    android.content.Context.MODE_PRIVATE);
        }
    }

    /**
     * Keys in the "Timer" file. The state is stored twice: serialized under PREF_CURRENT_DATA and
     * as a plain int under "state".
     */
    private static final String PREF_CURRENT_DATA = "PREF_CURRENT_DATA";
    private static final String TIMER_ID = "TIMER_ID";
    private static final String TIMER_STATE = "state";

    /**
     * commit() writes synchronously, so the values are stored before onPause or onStop return.
     */
    private void saveData() {
        Logger.log("TimerFragment", "saveData " + timerId);
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(TIMER_ID, timerId);
        editor.putString(PREF_CURRENT_DATA, serializeState());
        editor.putInt(TIMER_STATE, timerState);
        editor.commit();
    }

    /**
     * The serialized copy overwrites timerState directly, while the plain int only goes to
     * savedState, which initUiByData adopts later. With no saved string, timerState is left as it
     * was.
     */
    final void readData() {
        final SharedPreferences sp = getPrefs();
        timerId = sp.getLong(TIMER_ID, 0);
        final String serializedString = sp.getString(PREF_CURRENT_DATA, null);
        savedState = sp.getInt(TIMER_STATE, 0);

        Logger.log("TimerFragment", "readData " + timerId);

        if (serializedString != null) {
            deserializeState(serializedString);
        }
    }

    /**
     * Reads back the single int written by serializeState. Bad Base64, the empty string from a
     * failed serialize, or a short stream all land in the catch, which logs and returns false with
     * timerState untouched.
     */
    private boolean deserializeState(final String serializedStr) {
        try {
            final byte[] dataArray = Base64.decode(serializedStr, Base64.DEFAULT);
            final ByteArrayInputStream bos = new ByteArrayInputStream(dataArray);
            final ObjectInputStream in = new ObjectInputStream(bos);
            timerState = in.readInt();
            in.close();
            return true;
        } catch (final Exception e) {
            Log.e(TAG, "Fails to deserialize panel data", e);
            return false;
        }
    }

    /**
     * Wraps timerState in a Java object stream and Base64-encodes the bytes; on failure the empty
     * string is stored instead.
     */
    private String serializeState() {
        final String serializeStr;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bos);

            out.writeInt(timerState);
            out.close();
            serializeStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            return serializeStr;
        } catch (final Exception e) {
            Log.e(TAG, "Fails to serialize panel data", e);
            return "";
        }
    }

    /**
     * Stops the timer, then passes the old id to removeTimer() before clearing it, so
     * cancelNotification() is always called with id 0.
     */
    final void resetTimer() {
        // pauseTimer acts only if the service reports the timer running, so here it pauses the
        // service timer and the drawing task before removal.
        pauseTimer(true);

        // Catching Exception also absorbs the NullPointerException thrown when no service is bound
        // yet.
        try {
            timerService.removeTimer(timerId);
        } catch (final Exception e1) {
        }

        timerId = 0;

        try {
            timerService.cancelNotification(timerId);
        } catch (final Exception e) {
        }
    }

    final boolean hasTimer() {
        return timerId != 0;
    }

    /**
     * Returns false without a service call when there is no id or no connection. A RemoteException
     * drops the id, so later hasTimer calls report no timer.
     */
    final boolean isTimerRunning() {
        boolean result = false;
        try {
            if (hasTimer() && serviceReady) {
                result = timerService.isTimerRunning(timerId);
            }
        } catch (final RemoteException e) {
            timerId = 0;
        }
        return result;
    }

    /**
     * Asks the service for the timer's remaining value by id. A RemoteException resets both the
     * local state and the service timer and yields 0, which callers treat as finished.
     */
    private long queryRemainingTime() {
        long remainingTime2 = 0;
        try {
            remainingTime2 = timerService.getTimerValue(timerId);
        } catch (final RemoteException e) {
            timerState = 0;
            resetTimer();
            remainingTime2 = 0;
        }
        return remainingTime2;
    }

    /**
     * Rebuilds the UI from the service after data is restored. Example: saved state 2, live state
     * 0 and 90,000 left in the service give state 2 and text "01:30". The play button shows the
     * play selector, reset is enabled, and no update message is sent.
     */
    final void initUiByData() throws RemoteException {
        if (timerState == 0
                && savedState > 0) {
            timerState = savedState;
        }
        // Checked even when idle. A non-positive answer with a non-idle state means the countdown
        // ended while away, so the cancel UI runs.
        if (queryRemainingTime() <= 0 && timerState != 0) {
            timerState = 0;
            updateUiOnCancel(-1);
        }
        if (timerState != 0) {
            refreshRemainingTime(false);
            playButton.setImageResource(timerState == 1
                    ? R.drawable.button_selector_stop : R.drawable.button_selector_play);
            playButton.setEnabled(true);
            playButton.animate().setDuration(400)
                    .setInterpolator(new DecelerateInterpolator()).alpha(1f);
            cancelButton.setImageResource(timerState == 1
                    ? R.drawable.button_stopwatch_reset_undo : R.drawable.button_selector_reset);
            // Reset is clickable only when paused, matching onCancelClick, which acts only in
            // state 2.
            cancelButton.setEnabled(timerState == 1 ? false : true);
            cancelButton.animate().setDuration(400)
                    .setInterpolator(new DecelerateInterpolator()).alpha(1f);
            if (timerState != 0) {
                // Raises the time text by the dimension offset; updateUiOnCancel animates it back
                // to 0.
                timeText.setTranslationY(-getTimeTextOffset());
            }
            debugLog("initUiByData()... + state " + timerState
                    + " isOnFucos()" + isActive() + " isVisible " + isVisible());
            if (timerState == 1 && isActive()) {
                uiHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Non-positive values leave the display as it is; the long is narrowed to int for setTime.
     */
    void refreshRemainingTime(boolean force) throws RemoteException {
        remainingTime = queryRemainingTime();

        if (remainingTime > 0) {
            setTime((int) remainingTime);
        }
    }

    /**
     * Adds a leading zero below 10, so 5 gives "05" and 12 stays "12".
     */
    private static String padTwoDigits(final int n) {
        return (n >= 10) ? String.valueOf(n) : ("0" + n);
    }

    /**
     * Takes whole seconds and does not wrap minutes at 60: 125 gives "02:05" and 3600 gives
     * "60:00".
     */
    private static String formatTime(final int remaintime) {
        final int seconds = remaintime % 60;
        return padTwoDigits(remaintime / 60) + ":" + padTwoDigits(seconds);
    }

    /**
     * Called from onActivityCreated, after onCreateView has bound the views it uses.
     */
    private void initTimeDisplay() {
        setupListeners();
        setTime(0);
    }

    /**
     * getResources() throws when the fragment is not added, so in that case the application's
     * resources supply the same dimension.
     */
    private int getTimeTextOffset() {
        return isAdded() ?
            getResources().getDimensionPixelSize(R.dimen.anim_delx_for_time_text)
                : ClockApp.getInstance().getResources().getDimensionPixelSize(
                R.dimen.anim_delx_for_time_text);
    }

    private int getLayoutId() {
        return R.layout.fragment_timer;
    }

    /**
     * Used when resuming a paused timer: reset shows as undo and is disabled. The play button
     * first gets the plain stop image, and SetStopIconRunnable swaps in the stop selector 1 ms
     * later through mainHandler.
     */
    private void showRunningUi() {
        cancelButton.setImageResource(R.drawable.button_stopwatch_reset_undo);
        cancelButton.setEnabled(false);
        playButton.setImageResource(R.drawable.button_stopwatch_stop);
        ClockApp.getInstance().getWorkExecutor().playTimerLoop();

        mainHandler.postDelayed( new SetStopIconRunnable(this), 1 );
    }

    /**
     * Creates a service timer only when none is active. The startTimer() call is what sets it
     * counting. If that fails, removeTimer() is called on the id to undo it.
     */
    protected void startTimer2(final TimerType timerType) {
        debugLog("startTimer(TimerClockService.TIMER_TYPE type)....");
        if(!serviceReady) {
        }

        // Skipped entirely when the service already reports this timer running.
        if (!isTimerRunning()) {
            try {
                // A timer that still has time left keeps its id and its service value; duration is
                // applied only to a newly created timer.
                if (!isTimerActive()) {
                    debugLog("create a new timer!!");
                    timerId = timerService.createTimer(timerType.ordinal());
                    timerService.setCountdownTime(timerId, duration);
                    debugLog("success to create timer, timerId: " + timerId);
                }
                timerService.startTimer(timerId);
                debugLog("Start a recursive drawing handler");
                // The drawing task is resumed and then posted once to begin its repeating run.
                drawingRunner.resume();
                mainHandler.post(drawingRunner);
            } catch (final Exception e) {
                Log.e(TAG, "fail to start timer!!, " + e);
                if(timerId != 0) {
                    try{
                        timerService.removeTimer(timerId);
                    }catch (Exception e1){}
                }
            }
        }
    }

    /**
     * Always creates a new timer and overwrites timerId without removing the previous one; the
     * ruler listener removes the old id before a drag ends here. With startNow false the timer
     * gets its time but is not started, so a paused timer stays paused.
     */
    protected void startCountdown(final long time, final boolean startNow) {
        if(!serviceReady) {
        }

        try {
            timerId = timerService.createTimer(TimerType.COUNTDOWN.ordinal());
            timerService.setCountdownTime(timerId, time);

            debugLog("success to create timer, timerId: " + timerId + "countdownTime:" + time/1000);
            if (startNow) {
                timerService.startTimer(timerId);
                debugLog("Start a recursive drawing handler");
                drawingRunner.resume();
                mainHandler.post(drawingRunner);
            }
        } catch (final Exception e) {
            Log.e(TAG, "fail to start timer!!, " + e);
            if(timerId != 0) {
                try{
                    timerService.removeTimer(timerId);
                }catch (Exception e1){}
            }
        }
    }

    /**
     * True when an id exists, the service is connected and more than 0 remains, whether the timer
     * is running or paused. A RemoteException inside queryRemainingTime resets the timer and
     * yields false.
     */
    protected boolean isTimerActive() {
        boolean result = false;
        try {
            if (hasTimer() && serviceReady && timerService != null) {
                final long remainingTime2 = queryRemainingTime();
                if(remainingTime2 > 0) {
                    timerService.isTimerRunning(timerId);
                    result = true;
                }
            }
        } catch (final RemoteException e) {
        }
        return result;
    }

    /**
     * The fields are cleared before pauseTimer, which still pauses because it checks the service
     * rather than timerState. Removal then uses the id before it is cleared.
     */
    final void cancelTimer() {
        drawingRunner.pause();

        timerState = 0;
        remainingTime = 0;
        duration = 0;
        pauseTimer(true);

        try {
            timerService.removeTimer(timerId);
        } catch (final Exception e1) {
        }

        timerId = 0;

        try {
            timerService.cancelNotification(timerId);
        } catch (final Exception e) {
        }

        updateUiOnCancel(-1);
    }

    /**
     * Acts only when connected and the service reports the timer running; otherwise nothing
     * happens, so idle or paused timers pass through unchanged.
     */
    protected void pauseTimer(final boolean reset) {
        if (serviceReady && isTimerRunning()) {
            try {
                timerService.pauseTimer(timerId);
                drawingRunner.pause();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Hides and disables both buttons, shows "00:00", returns the ruler, time text and minute hand
     * to their start, and calls the work executor's stopTimerLoop.
     */
    public void updateUiOnCancel(final int reason) {
        debugLog("updateUiOnCancel");
        playButton.setEnabled(false);
        playButton.animate().setDuration(400)
        .setInterpolator(new DecelerateInterpolator()).alpha(0f);

        cancelButton.setEnabled(false);
        cancelButton.animate().setDuration(400)
        .setInterpolator(new DecelerateInterpolator()).alpha(0f);

        timeText.setText(formatTime(0));
        ruler.animateToStart();
        timeText.animate().setDuration(316)
        .setInterpolator(new OvershootInterpolator()).translationY(0);
        clockImage.resetMinuteHand();
        ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
    }

    /**
     * Clamps to 0 through 3,600,000: 5,000,000 becomes 3,600,000, which is 60.0 minutes for the
     * clock image. The text goes through ClockUtils.removeSecondFromTime before the division to
     * seconds.
     */
    public void setDisplayTime(final int time) {
        final int correctTime = time < 0 ? 0 : (time > 3600 * 1000 ? 3600 * 1000 : time);

        clockImage.setTimeAndUpdateUIIfNotAniming(correctTime * 1.0 / 1000 / 60);
        timeText.setText(formatTime(ClockUtils.removeSecondFromTime(correctTime) / 1000));
    }

    /**
     * Same clamp as setDisplayTime, but the seconds are truncated instead of passed through
     * ClockUtils.removeSecondFromTime.
     */
    public void setRulerTime(final int time) {
        // Example: 90,500 becomes 90 seconds and shows "01:30".
        final int correctTime = time < 0 ? 0 : (time > 3600 * 1000 ? 3600 * 1000 : time);
        clockImage.setTimeAndUpdateUIIfNotAniming(correctTime * 1.0 / 1000
                / 60);
        timeText.setText(formatTime(correctTime / 1000));

    }

    /**
     * Play is enabled on every focus gain and reset only when not running. The ruler appears 250
     * ms later through ShowRulerRunnable, while the highlight is shown at once.
     */
    @Override
    public void onPageFocusGained(final int from) {
        super.onPageFocusGained(from);
        debugLog("TimerFrag onFocusGet");
        playButton.setEnabled(true);
        cancelButton.setEnabled(timerState == 1 ? false : true);
        if (timerState == 1) {
            ClockApp.getInstance().getWorkExecutor().playTimerLoop();
        }
        title.fadeIn();
        timer60Label.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(1);
        timer15Label.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(1);
        aboutButton.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(1);
        timeText.animate().setDuration(400)
                .setInterpolator(new DecelerateInterpolator()).alpha(1f);
        if (timerState == 1) {
            clockImage.onFocusGet(1);
        } else {
            clockImage.onFocusGet(0);
        }
        if (timerState != 0) {
            playButton.animate().setDuration(300)
                    .setInterpolator(new DecelerateInterpolator()).alpha(1f);
            cancelButton.animate().setDuration(300)
                    .setInterpolator(new DecelerateInterpolator()).alpha(1f);
        }
        mainHandler.postDelayed( new ShowRulerRunnable(this), 250 );
        showView(highLightView, 100);
    }

    /**
     * tabView is null before onCreateView, hence the check.
     */
    @Override
    public void setEnabled2(boolean flag) {
        super.setEnabled2(flag);
        if (tabView != null) {
            tabView.setClickable(flag);
        }
    }

    @Override
    public void onPageFocusLost(final int tabTag) {
        super.onPageFocusLost(tabTag);
        playButton.setEnabled(false);
        cancelButton.setEnabled(false);
        ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
        int index = tabTag;
        // Keeps bits 2 and 3 of the tag: 15 is 1111 in binary, shifts to 11 and masks to 3, which
        // SelectTabRunnable2 ignores.
        index = index >> 2;
        index = index & 3;

        int next = tabTag;
        next = next >> 2;
        next = next >> 2;
        debugLog("onFocusLost()...to " + index);
        final DecelerateInterpolator tempInterpolator = new DecelerateInterpolator();
        title.fadeOut();
        timer60Label.animate().setDuration(300)
                .setInterpolator(tempInterpolator).alpha(0);
        timer15Label.animate().setDuration(300)
                .setInterpolator(tempInterpolator).alpha(0);
        aboutButton.animate().setDuration(300)
                .setInterpolator(tempInterpolator).alpha(0);
        timeText.animate().setDuration(300)
                .setInterpolator(tempInterpolator).alpha(0);
        if (timerState == 1) {
            clockImage.onFocusLost(1);
        } else {
            clockImage.onFocusLost(0);
        }
        if (timerState != 0) {
            playButton.animate().setDuration(300)
                    .setInterpolator(tempInterpolator).alpha(0f);
            cancelButton.animate().setDuration(300)
                    .setInterpolator(tempInterpolator).alpha(0f);
        }
        // The page switch waits 400 ms, after the 300 ms fades started here. It happens at once
        // for index 1 with ClockUtils.isAlarmInList set, or index 0 with isWorldInList set.
        long delay = 400;
        if ((1 == index && ClockUtils.isAlarmInList) || (0 == index && ClockUtils.isWorldInList)) {
            delay = 0;
        }
        mainHandler.postDelayed(new SelectTabRunnable2(this, index), delay);
        ruler.animate().setDuration(300)
                .setInterpolator(tempInterpolator).alpha(0);
        hideView(gapView, 300);
        // Only a running timer passes the ruler's current time and 0 to animateTo, the reverse of
        // the call ShowRulerRunnable makes when focus returns.
        if (timerState == 1) {
            ruler.animateTo(ruler.getTime(), 0, 300, new DecelerateInterpolator());
        }
        // After 200 ms, ShowHighLightRunnable hides the highlight view that onPageFocusGained
        // showed.
        mainHandler.postDelayed(new ShowHighLightRunnable(this), 200);
    }

    /**
     * Shown when a running timer is paused: reset becomes enabled, and SetPlayIconRunnable
     * replaces the plain play image with the play selector 1 ms later.
     */
    public void showStoppedUi() {
        cancelButton.setImageResource(R.drawable.button_selector_reset);
        cancelButton.setEnabled(true);
        playButton.setImageResource(R.drawable.button_stopwatch_play);
        ClockApp.getInstance().getWorkExecutor().stopTimerLoop();

        mainHandler.postDelayed( new SetPlayIconRunnable(this), 1 );
    }

    /**
     * Called from onPlayClick when starting from idle, after timerState is already 1, so the play
     * button gets the stop selector. Reset is disabled and the time text rises by the offset.
     */
    public void showPausedUi() {
        playButton.setImageDrawable(null);
        playButton.setImageResource(timerState == 1
                ? R.drawable.button_selector_stop : R.drawable.button_selector_play);
        playButton.setEnabled(true);
        playButton.animate().setDuration(400)
                .setInterpolator(new DecelerateInterpolator()).alpha(1f);
        cancelButton.setImageDrawable(null);
        cancelButton.setImageResource(R.drawable.button_stopwatch_reset_undo);
        cancelButton.setEnabled(false);
        cancelButton.animate().setDuration(400)
                .setInterpolator(new DecelerateInterpolator()).alpha(1f);
        timeText.animate().setDuration(316)
                .setInterpolator(new OvershootInterpolator()).translationY(-getTimeTextOffset());
        ClockApp.getInstance().getWorkExecutor().playTimerLoop();
    }

    public void onPlayClick() {
        debugLog("playOnClick() before set state = " + timerState);
        // Idle to running. The state is set first because showPausedUi picks the icon from it, and
        // duration is read from the ruler before startTimer2 may create the timer.
        if (timerState == 0) {
            timerState = 1;
            showPausedUi();
            duration = ruler.getTime();
            startTimer2(TimerType.COUNTDOWN);
        } else if (timerState == 2) {
            timerState = 1;
            showRunningUi();
            startTimer2(TimerType.COUNTDOWN);
        } else if (timerState == 1) {
            timerState = 2;
            pauseTimer(false);
            showStoppedUi();
        }
    }

    public void onCancelClick(final int reason) {
        // Only a paused timer can be cancelled; TimerRulerListener.onFinish turns running into
        // paused first so that it gets here.
        if (timerState == 2) {
            timerState = 0;
            resetTimer();
            updateUiOnCancel(reason);
            remainingTime = 0;
            duration = 0;
            ruler.setCancelClick(true);
        }
    }

    /**
     * Adds 999 before clamping so partial seconds round up: 61,001 becomes 62,000 and shows
     * "01:02", while 60,000 becomes 60,999 and shows "01:00". The ruler receives the rounded value
     * too.
     */
    public void setTime(final int time) {
        final int time2 = (time + 999) < 0 ? 0 : ((time + 999) > 3600 * 1000 ? 3600 * 1000
                : (time + 999));
        // With restored state and a live timer, the clock image is updated even while it is
        // animating.
        if (savedState > 0 && timerState != 0) {
            clockImage.setTimeAndUpdateAnyway(time2 * 1.0 / 1000 / 60);
        } else {
            clockImage.setTimeAndUpdateUIIfNotAniming(time2 * 1.0 / 1000 / 60);
        }
        timeText.setText(formatTime(time2 / 1000));
        ruler.setTime(time2);
    }

    public void setupListeners() {
        playButton.setOnClickListener(new TimerStartClickListener(this));
        cancelButton.setOnClickListener(new TimerPauseClickListener(this));
        ruler.setListener(new TimerRulerListener(this));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTimeDisplay();
    }

    /**
     * Tab clicks reuse onPageFocusLost with tags whose bits 2-3 hold the target tab index: 3 gives 0, 7
     * gives 1, 11 gives 2.
     */
    @Override
    public void onClick(final View v) {
        if (isEnabled() == false) {
            return;
        }
        switch (v.getId()) {
        case R.id.tab_bar_world_clock:
            tabView.setSelect(0);
            onPageFocusLost(3);
            break;
        case R.id.tab_bar_alarm:
            tabView.setSelect(1);
            onPageFocusLost(7);
            break;
        case R.id.tab_bar_stopwatch:
            tabView.setSelect(2);
            onPageFocusLost(11);
            break;
        default:
            break;
        }
    }

    /**
     * Registered on the activity here and unregistered in onDestroy, so end-of-countdown
     * broadcasts arrive even while the fragment is stopped. From API 33 the flag overload marks
     * the receiver not exported, so other apps cannot deliver to it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(endCountdownReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(endCountdownReceiver, intentFilter);
        }

        context = getActivity();
        timerHelper = new TimerPhoneStateListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        title = (FragmentTitle) rootView.findViewById(R.id.title);

        clockImage = (TimerClockImageView) rootView.findViewById(R.id.clock_image);
        timer15Label = (ImageView) rootView.findViewById(R.id.timer15);
        timer60Label = (ImageView) rootView.findViewById(R.id.timer60);
        clockWhite = (ImageView) rootView.findViewById(R.id.clock_white);
        // The cached blank clock bitmap is detached again in onDestroy.
        clockWhite.setImageBitmap(BitmapCache.getInstance().getBitmap(
                R.drawable.blank_clock));
        rulerAnim = (ImageView) rootView.findViewById(R.id.ruler_anim);
        ruler = (RulerView) rootView.findViewById(R.id.timer_ruler);
        ruler.setAnimView(rulerAnim);
        timeText = (TextView) rootView.findViewById(R.id.timer_time_show);
        timeText.setTypeface(ClockUtils.getNormalNumberTypeface());
        timeText.setText("00:00");
        playButton = (ImageSwitcher) rootView.findViewById(R.id.timer_play);
        cancelButton = (ImageSwitcher) rootView.findViewById(R.id.timer_cancel);

        // One factory serves both image switchers.
        TimerViewFactory factory = new TimerViewFactory(this);
        playButton.setFactory(factory);
        cancelButton.setFactory(factory);

        gapView = rootView.findViewById(R.id.gap);
        highLightView = rootView.findViewById(R.id.high_light);
        tabView = (TabViewGroup) rootView.findViewById(R.id.tabview);
        tabView.setTabViewListener(this);
        // Selection 3 is the value SelectTabDoneRunnable restores after a page switch.
        tabView.setSelect(3);
        tabView.setClickable(isEnabled());
        aboutButton = (ImageButton) rootView.findViewById(R.id.about);
        aboutButton.setOnClickListener(new TimerStopClickListener(this));

        // Runs with period 100 on mainHandler; startTimer2 and startCountdown resume it and post
        // it.
        drawingRunner = PeriodicTask.create(mainHandler, new TimerDelayedStartTask(this), 100);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        debugLog("TimerF onDestroy");
        clockWhite.setImageBitmap(null);
        getActivity().unregisterReceiver(endCountdownReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        debugLog("onPause()....");

        try {
            // Only a non-idle timer is saved. saveData runs first, so preferences are written even
            // when the service call fails.
            if (timerState != 0) {
                saveData();
                timerService.saveTimer(timerId);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (1 != viewState) {
            if (1 == viewState) {
                ruler.setTranslationX(-860f);
                rulerAnim.setTranslationX(-860f);
                gapView.setTranslationX(-860f);
                highLightView.setTranslationX(-860f);
            } else {
                ruler.setTranslationX(0);
                rulerAnim.setTranslationX(0);
                gapView.setTranslationX(0);
                highLightView.setTranslationX(0);
            }

            viewState = 1;
        }

        IntentFilter intentFileter = new IntentFilter();
        intentFileter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        intentFileter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(ringerReceiver, intentFileter);
        debugLog("TimerF onResume");
        ruler.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        debugLog("TimerF onStart()...");
        isStopped = false;
        // startService keeps the service alive beyond the binding. The bind goes through the
        // application context, which onStop must also use to unbind.
        Intent intent = new Intent(getActivity(), TimerClockService.class);
        getActivity().startService(intent);
        intent = new Intent(getActivity(), TimerClockService.class);
        getActivity().getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
        if (null == timerHelper) {
            timerHelper = new TimerPhoneStateListener(this);
        }
        timerHelper.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        debugLog("TimerF onStop");
        isStopped = true;

        try {
            // A drag the ruler never released is committed as a countdown of
            // ClockUtils.removeSecondFromTime applied to the ruler time. It starts at once unless
            // the timer was paused, and an idle state becomes running.
            if (!rulerIdle) {
                rulerIdle = true;

                final long tempTime = ruler.getTime();
                duration = ClockUtils.removeSecondFromTime((int) tempTime);
                startCountdown(duration,  timerState != 2);
                timerState = timerState == 2 ? 2
                        : 1;
            }
            if (timerState == 1) {
                ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
            }
            // Saved on every stop, including when idle, unlike onPause.
            saveData();
            timerService.saveTimer(timerId);
        } catch (final Exception e) {
        }
        // Wrapped so that an unregistered receiver, which unregisterReceiver rejects with
        // IllegalArgumentException, does not prevent the unbind below.
        try {
            getActivity().unregisterReceiver(ringerReceiver);
            if (null != timerHelper) {
                timerHelper.stopListening();
            }
        } catch (final Exception e) {
        }
        getActivity().getApplicationContext().unbindService(serviceConnection);

        drawingRunner.pause();
    }

}
