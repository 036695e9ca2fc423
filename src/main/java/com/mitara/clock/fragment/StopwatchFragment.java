/*
 * Runs the stopwatch page: a three-state machine (OFF, ONGOING, PAUSE) driven by touch gestures on
 * a center, left and right button, with the elapsed time kept by a timer that lives in
 * TimerClockService and is addressed through ITimerClockService by mTimerId. onCreateView builds
 * the views and listeners, onStart starts and binds the service, and onServiceConnected restores
 * the saved state and UI. Lap times go to mListTime and the list view. State, last lap and laps
 * are written to SharedPreferences on pause and stop. The main-looper handler sHandler schedules
 * the looping tick sound, the RedrawUiThread refresh and the staggered focus animations.
 */
package com.mitara.clock.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.DebugLog;
import com.mitara.clock.ITimerClockService;
import com.mitara.clock.RedrawUiThread;
import com.mitara.clock.TimerClockService;
import com.mitara.clock.TrackerUtils;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.view.FragmentTitle;
import com.mitara.clock.view.StopwatchClockImageView;
import com.mitara.clock.view.StopwatchListView;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.util.ClockBitmapCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener because initView registers this fragment with the tab view, so
 * tab-bar taps arrive in onClick below.
 */
public class StopwatchFragment extends AbstractFragment implements View.OnClickListener {

    public static final String TAG = "StopwatchFragment";
    public static final boolean DBG = false;

    /**
     * Preference file and keys for the persisted stopwatch: the timer id, the serialized panel
     * blob and the plain state int.
     */
    private static final String PREF_NAME = "Stopwatch";
    private static final String TIMER_ID = "TIMER_ID";
    private static final String PREF_CURRENT_DATA = "PREF_CURRENT_DATA";
    private static final String STATE = "state";
    /**
     * Flags for the first-use guide overlay: one records whether the guide is still to be shown,
     * the other is set on focus and read when system dialogs close.
     */
    public static final String PREF_FIRST_FOCUSGET = "PREF_STOPWATCH_FIRST_FOCUSGET";
    public static final String PREF_IS_STOPWATCHFOCUSGET= "PREF_IS_STOPWATCHFOCUSGET";
    public final String PREF_LIGHTER_ON = "PREF_LIGHTER_ON";
    public final String PREF_INTERVAL_ON = "PREF_INTERVAL_ON";

    /**
     * Message id and delay, in ms, that playLoop uses to start the looping tick sound 100 ms after
     * being asked.
     */
    private static final int STOPWATCH_LOOP_ID = 1;
    private static final int STOPWATCH_LOOP_DELAY = 100;

    /**
     * Static, so a single handler bound to the main looper is shared by every instance. It handles
     * the loop-sound message and also carries the redraw runnable and all delayed animation posts
     * of this class.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STOPWATCH_LOOP_ID:
                    ClockApp.getInstance().getSoundHelper().playStopwatchLoop();
                    break;
            }
        }
    };

    /**
     * Stopwatch states. They are persisted as ints, so restoreDateState > 0 means a saved ONGOING
     * or PAUSE.
     */
    public static final int OFF = 0;
    public static final int ONGOING = 1;
    public static final int PAUSE = 2;

    /**
     * Pixel offsets for the button poses. buttonUp uses HIGH (full) or LOW (half), buttonDown uses
     * LOW or 13, and the mid button rests at -36 and is pressed to -24.
     */
    public static final int TOP_OFFSET_FOR_ANIM_LOW = 15;
    public static final int TOP_OFFSET_FOR_ANIM_HIGH = 25;
    public static final int TOP_MID_OFFSET_FOR_ANIM_LOW = 24;
    public static final int TOP_MID_OFFSET_FOR_ANIM_HIGH = 36;

    /**
     * 100 hours in ms: 100*60*60*1000 = 360,000,000, which still fits in int arithmetic. Once
     * reached, updateTimeTextView pauses the stopwatch and freezes the display at one ms below
     * this.
     */
    private static final long STOPWATCH_MAX_TIME =100 * 60 * 60 * 1000;

    public View root;

    private ImageButton mAbout;
    private ImageView mClockWhite;
    private StopwatchClockImageView mClockImage;
    private ImageSwitcher mImageSwitcherTapeLine;
    private ImageSwitcher lighter;
    private ViewStub mGuidstub;
    private ImageView mGuidImageView;
    private StopwatchListView mListView;
    private TabViewGroup mTabView;
    private FragmentTitle mTitle;
    private Toast mToast;

    private ImageView mImageButtonTopLeft;
    private ImageView mImageButtonTopMid;
    private ImageView mImageButtonTopRight;
    private ImageView mPoint15;
    private ImageView mPoint60;

    private TextView mTime1; // big white time string
    private TextView mTime2; // small white current time string

    /**
     * Keeps the tick sound in step with the ringer. Switching to normal restarts the loop only
     * while running, not already playing, and on page 2. Any other mode stops the loop. A missing
     * extra yields -1 and is ignored.
     */
    private BroadcastReceiver ringerModeChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
                if (mode != -1) {
                    if (mode == AudioManager.RINGER_MODE_NORMAL) {
                        if (state == ONGOING
                                && !(ClockApp.getInstance().getSoundHelper().isStopwatchLoopPlaying())) {
                            // Page 2 is the stopwatch page, the same index initView selects in the
                            // tab view. This cast assumes the host is ClockActivity.
                            if (((ClockActivity) getActivity()).getCurpager() == 2) {

                                // Sends without the 100 ms delay that playLoop adds.
                                sHandler.sendEmptyMessage(STOPWATCH_LOOP_ID);
                            }
                        }
                    } else {
                        ClockApp.getInstance().getSoundHelper().stopStopwatchLoop();
                    }
                }
            }
        }
    };

    // monitor the screen change
    private BroadcastReceiver screenChangeBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the user unlocks the device, the loop sound resumes only if the stopwatch is
            // running and this page has focus.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                if (state == ONGOING && isOnFucos()) {
                    playLoop();
                }
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The guide is dismissed and marked seen only once PREF_IS_STOPWATCHFOCUSGET has
                // been written true by onFocusGet. An absent key counts as false here.
                if (getSharedPreferences().getBoolean(PREF_IS_STOPWATCHFOCUSGET, false)) {
                    if (mGuidstub != null) {
                        mGuidstub.setVisibility(View.INVISIBLE);
                    }
                    SharedPreferences.Editor editor = getSharedPreferences().edit();
                    editor.putBoolean(PREF_FIRST_FOCUSGET, false);
                    editor.commit();
                }
            }
        }
    };

    // ================================================================================
    // Timer Clock Service
    private ITimerClockService mTimerClockService;
    /**
     * Set true and false only by the ServiceConnection callbacks. Most service calls below check
     * it, but destroyTimer, resetTimer and the saveData calls do not.
     */
    private boolean mTimerClockServiceBound = false;
    /**
     * Id returned by the service's createTimer and persisted under TIMER_ID. isTimerCreated
     * compares it only against -1.
     */
    private long mTimerId;

    /**
     * Asks the service for the elapsed ms of mTimerId. It yields 0 when unbound or when any
     * exception is thrown, and callers such as initUiByData treat a value of 0 or less as "nothing
     * to restore".
     */
    private long getEclipsed() {
        long ret = 0;
        try {
            if (mTimerClockServiceBound) {
                return mTimerClockService.queryTime(mTimerId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private boolean isTimerCreated() {
        return mTimerId != -1;
    }

    /**
     * True only when an id exists, the service is bound and the service reports the timer as
     * running. A RemoteException also overwrites mTimerId with 0.
     */
    protected boolean isTimerRunning() {
        boolean ret = false;
        try {
            if (isTimerCreated() && mTimerClockServiceBound && mTimerClockService.isRunning(mTimerId)) {
                ret = true;
            }
        } catch (RemoteException e) {
            mTimerId = 0;
        }
        return ret;
    }

    /**
     * The return value of isRunning is ignored. Only the absence of a RemoteException, together
     * with an id and a bound, non-null service, makes this true.
     */
    private boolean isTimerValid() {
        boolean ret = false;

        try {
            if (isTimerCreated() && mTimerClockServiceBound && mTimerClockService != null) {
                // only checks that the service still knows the timer
                mTimerClockService.isRunning(mTimerId);
                ret = true;
            }
        } catch (RemoteException e) {
        }

        return ret;
    }

    /**
     * Leaves mTimerId unchanged when unbound or when the call fails. That previous id is then what
     * startTimer uses.
     */
    private void createTimer() {
        try {
            if (mTimerClockServiceBound) {
                mTimerId = mTimerClockService.createTimer(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Returning early keeps an already running timer from having its redraw runnable reset and
        // posted a second time.
        if (isTimerRunning()) {
            return;
        }
        try {
            if (mTimerClockServiceBound){
                mTimerClockService.startTimer(mTimerId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The redraw loop is restarted even when the service is unbound, in which case getEclipsed
        // keeps returning 0.
        mRedrawUiThread.reset();
        sHandler.post(mRedrawUiThread);
    }

    /**
     * Stops the service timer, ignoring remote failures, and always cancels the redraw runnable,
     * so the display stops refreshing at this point.
     */
    private void stopTimer() {
        try {
            if (mTimerClockServiceBound) {
                mTimerClockService.stopTimer(mTimerId);
            }
        } catch (RemoteException e) {
        }

        mRedrawUiThread.cancel();
    }

    /**
     * Stops the timer and then asks the service to drop it. Reached from updateUiOnReset. mTimerId
     * keeps its value here.
     */
    private void destroyTimer() {
        stopTimer();
        try {
            mTimerClockService.destroyTimer(mTimerId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every exception from destroyTimer, so it still completes after the binding is gone.
     * It then sets mTimerId to 0.
     */
    protected void resetTimer() {
        stopTimer();

        try {
            mTimerClockService.destroyTimer(mTimerId);
        } catch (Exception e) {
        }

        mTimerId = 0;
    }

    private RedrawUiThread mRedrawUiThread;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initView must run before initStopwatch, because the latter uses mClockImage and lighter.
        // The redraw runnable exists before onStart binds the service, which is the point where
        // onServiceConnected may post it.
        root = inflater.inflate(getLayoutId(), container, false);
        initView();
        initStopwatch();
        // The wrapped runnable refreshes the dial and the two texts each time the RedrawUiThread
        // runs on sHandler.
        mRedrawUiThread = RedrawUiThread.getInstance(sHandler, new Runnable() {
            @Override
            public void run() {
                updateTimeTextView();
            }
        }, 10);
        return root;
    }

    private void updateTimeTextView() {
        // Once the max-time latch is set, the display stays frozen until onResetStopwatch clears
        // the latch.
        if (mIsReachMaxTime) {
            return;
        }

        long curTime = getEclipsed();
        // Example: elapsed 360,000,500 ms stops the stopwatch, and 359,999,999 ms is shown
        // instead.
        if (curTime >= STOPWATCH_MAX_TIME) {
            stopwatchReachMaxTime();

            curTime = (STOPWATCH_MAX_TIME) - 1;
        }

        // Lap time is the elapsed time minus the elapsed time at the last lap. Example: elapsed
        // 65,300 with last lap 60,000 gives lap 5,300, and the dial gets 65.3 s. A negative lap
        // skips the dial update.
        long curLapTime = curTime - mLastLapTime;
        if (curLapTime >= 0) {
            // The dial update method is chosen by state: one form while paused, the other
            // otherwise.
            if (state == PAUSE) {
                mClockImage.setSecondTimeAndUpdateUIOnpause(curTime * 1.0 / 1000);
            } else {
                mClockImage.setSecondTimeAndUpdateUIIfNotAniming(curTime * 1.0 / 1000);
            }

        }

        // Big text shows total elapsed, small text shows the current lap. A negative value falls
        // back to a zero string.
        setTextTime(curTime >= 0 ? ClockUtils.getFormattedDisplayByTime(curTime) : "00:00.00 ",
                curLapTime >= 0 ? ClockUtils.getFormattedDisplayByTime(curLapTime) : "00:00.00");
    }

    private int getLayoutId() {
        return R.layout.fragment_stopwatch;
    }

    private Context mContext;
    private MyPhoneStateListener mMyPhoneStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before MyPhoneStateListener is built, because its constructor uses
        // mContext to get the TelephonyManager.
        mContext = getActivity();
        mMyPhoneStateListener = new MyPhoneStateListener();
    }

    @Override
    public void onStart() {
        super.onStart();

        log("onStart()...");

        // Starting the service before binding keeps it running after onStop unbinds, so the timer
        // survives the page going away.
        Intent startTimerClockIntent = new Intent(getActivity(), TimerClockService.class);
        getActivity().startService(startTimerClockIntent);

        Intent bindTimerClockIntent = new Intent(getActivity(), TimerClockService.class);
        // The binding result arrives asynchronously in mTimerClockServiceConnection, which then
        // restores the saved data.
        getActivity().bindService(bindTimerClockIntent, mTimerClockServiceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
        // Recreated here in case the listener is null, then registered for call-state changes.
        // onStop unregisters it.
        if(mMyPhoneStateListener == null ) {
            mMyPhoneStateListener = new MyPhoneStateListener();
        }
        mMyPhoneStateListener.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and unregistered in onStop. The unregister calls there are
        // wrapped in try blocks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        getActivity().registerReceiver(ringerModeChange, filter);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(screenChangeBroadCast, screenFilter);
        // Keep-screen-on is reapplied without a toast, but only when the stopwatch page is
        // current.
        if (((ClockActivity) getActivity()).getCurpager() == 2) {
            if (isLighterOn) {
                light(true, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log("StopWatch onPause");
        // Persists the local data and asks the service to save the timer. Any failure is
        // swallowed, for example when the service was never connected.
        try {
            saveData();
            mTimerClockService.saveData(mTimerId);
        } catch (Exception e) {
        }

        // Clears keep-screen-on silently while the fragment is paused. onResume or onFocusGet
        // turns it back on.
        if (isLighterOn) {
            light(false, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        log("Stopwatch onStop()...mTimerId = "+mTimerId);

        // Saves again, so the latest state is persisted even when onPause's attempt failed.
        try {
            saveData();
            mTimerClockService.saveData(mTimerId);
        } catch (Exception e) {
        }

        try {
            getActivity().unregisterReceiver(ringerModeChange);
        } catch (Exception e) {
        }

        try {
            getActivity().unregisterReceiver(screenChangeBroadCast);
        } catch (Exception e) {
        }

        try {
            if(mMyPhoneStateListener != null) {
                mMyPhoneStateListener.unRegister();
            }
        } catch (Exception e) {
        }

        // The raise and the posted pose reset below return the buttons to the pose matching the
        // state, and they run after any pending handler work.
        midButtonPopUp();
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                // ONGOING leaves the right button half up and the left button fully up, and
                // cancels the tick sound. PAUSE is the mirror image. OFF leaves both buttons half
                // up.
                if (state == ONGOING) {
                    if(sHandler!=null){
                        sHandler.removeMessages(STOPWATCH_LOOP_ID);
                    }
                    buttonUp(RIGHT_BUTTON, true);
                    buttonUp(LEFT_BUTTON, false);
                    ClockApp.getInstance().getSoundHelper().stopStopwatchLoop();
                } else if (state == PAUSE) {
                    buttonUp(RIGHT_BUTTON, false);
                    buttonUp(LEFT_BUTTON, true);

                } else {
                    buttonUp(RIGHT_BUTTON, true);
                    buttonUp(LEFT_BUTTON, true);

                }
            }
        });

        // Unbinding does not invoke onServiceDisconnected, so the bound flag keeps its value until
        // the next connection.
        getActivity().unbindService(mTimerClockServiceConnection);

        mRedrawUiThread.cancel();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ImageView's reference to the bitmap that initView took from ClockBitmapCache.
        mClockWhite.setImageBitmap(null);
    }

    public void onNotifyNewIntent(Intent newIntent) {
        log("onNotifyNewIntent(Intent newIntent)...");
    }

    /**
     * Elapsed ms recorded at the last lap. It is persisted in the serialized blob and subtracted
     * from the elapsed time to get the current lap.
     */
    private long mLastLapTime = 0;
    /**
     * Latch set by stopwatchReachMaxTime and cleared only by onResetStopwatch. While set, it
     * blocks redraws, center gestures and laps.
     */
    private boolean mIsReachMaxTime = false;

    /**
     * Current stopwatch state. It is written by the button handlers and by deserializeData, and
     * read by the receivers and listeners.
     */
    public int state = OFF;

    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    /**
     * Each call queues another delayed message. stopLoop removes every pending one before stopping
     * the sound.
     */
    private void playLoop() {
        sHandler.sendEmptyMessageDelayed(STOPWATCH_LOOP_ID, STOPWATCH_LOOP_DELAY);
    }

    private void stopLoop() {
        sHandler.removeMessages(STOPWATCH_LOOP_ID);
        ClockApp.getInstance().getSoundHelper().stopStopwatchLoop();
    }

    private void initUiByData() {
        // deserializeData has already set state from the blob. The separately saved STATE value is
        // used only if the blob left state at OFF.
        if (state == OFF && restoreDateState > 0) {
            state = restoreDateState;
        }

        if (mListTime.size() > 0) {
            mListView.setCurState(state == PAUSE);
        }

        mListView.resetByData(mListTime);

        // With no elapsed time the whole UI is reset, which also sets state to OFF, so the
        // branches below are skipped.
        if (getEclipsed() <= 0) {
            onResetStopwatch();
        }

        log("initUiByData()...state = " + state);

        if (state != OFF) {
            updateTimeTextView();

            // Moves the big time up by mAnimDel to make room for the lap text, as updateUiOnStart
            // does.
            mTime1.animate().setDuration(316).setInterpolator(new OvershootInterpolator())
                    .translationY(-mAnimDel);
        }
        // Restores the running button pose. The loop sound is restarted only when this page has
        // focus.
        if (state == ONGOING) {
            buttonDown(RIGHT_BUTTON, false, false);
            buttonUp(LEFT_BUTTON, false);

            if (isOnFucos()) {
                playLoop();
            }
        }
    }

    /**
     * Falls back to the application context when detached, so receivers and posted runnables still
     * work. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences getSharedPreferences() {
        return (getActivity() != null ? getActivity() : ClockApp.getInstance())
                .getSharedPreferences(PREF_NAME, 0);
    }

    /**
     * commit writes synchronously, so the data is on disk before onStop unbinds. State is stored
     * twice, inside the blob and as a plain int.
     */
    private void saveData() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(TIMER_ID, mTimerId);
        editor.putString(PREF_CURRENT_DATA, serializeData());
        editor.putInt(STATE, state);

        editor.commit();
    }

    /**
     * Laps stored as absolute elapsed ms, not lap durations. count caps the list at 99 entries,
     * and deserializeData replaces the list object.
     */
    public List<Long> mListTime = new ArrayList<Long>();
    /**
     * STATE read from preferences. initUiByData uses it only when the blob did not set a state.
     */
    private int restoreDateState = 0;
    private void readData() {
        SharedPreferences sp = getSharedPreferences();

        // Defaults to 0 when no id was ever saved.
        mTimerId = sp.getLong(TIMER_ID, 0);

        String data = sp.getString(PREF_CURRENT_DATA, null);
        restoreDateState = sp.getInt(STATE, 0);

        // Without a saved blob, the in-memory state, last lap and laps are kept as they are.
        if (data != null) {
            deserializeData(data);
        }
    }

    /**
     * Writes the state int, the last-lap long and the lap list, in that order. deserializeData
     * must read in the same order. Base64 flag 0 is DEFAULT. On any failure it logs and returns an
     * empty string.
     */
    private String serializeData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            // add in order

            oos.writeInt(state);

            oos.writeLong(mLastLapTime);

            oos.writeObject(mListTime);

            oos.close();

            return new String(Base64.encode(baos.toByteArray(), 0));
        } catch (Exception e) {
            Log.e(TAG, "Fails to serialize panel data", e);
            return "";
        }
    }

    /**
     * Fields are assigned as they are read, so a failure part-way, for example while reading the
     * list, leaves state and mLastLapTime already overwritten. The list cast is unchecked.
     */
    private boolean deserializeData(String serializedData) {
        try {
            byte[] data = Base64.decode(serializedData, 0);

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);

            // read in same order as stored

            state = ois.readInt();

            mLastLapTime = ois.readLong();

            mListTime = (List<Long>) ois.readObject();

            ois.close();

            return true;
        } catch (Exception e) {
            Log.e(TAG, "Fails to deserialize panel data", e);
            return false;
        }
    }

    /**
     * Drag tolerance in pixels (120). The out-of-range checks multiply it per direction.
     */
    private static final int MOVE_RANGE = 20 * 6;
    /**
     * Binds the views, sets the number typeface and zero texts, builds the tape-line switch
     * animations, configures the lighter toggle and the about button, and shows the first-use
     * guide if needed.
     */
    private void initView() {
        mTitle = (FragmentTitle)root.findViewById(R.id.title);

        mPoint15 = (ImageView) root.findViewById(R.id.stopwatch15);
        mPoint60 = (ImageView) root.findViewById(R.id.stopwatch60);

        mClockWhite = (ImageView) root.findViewById(R.id.clock_white);
        mClockWhite.setImageBitmap(ClockBitmapCache.getInstance().getBitmap(R.drawable.blank_clock));

        // large time location
        mTime1 = (TextView) root.findViewById(R.id.stopwatch_time_show);
        mTime1.setTypeface(ClockUtils.getNormalNumberTypeface());
        mTime2 = (TextView) root.findViewById(R.id.stopwatch_time_show_small);
        mTime2.setTypeface(ClockUtils.getNormalNumberTypeface());
        mTime1.setText("00:00.00");
        mTime2.setText("00:00.00");
        mImageSwitcherTapeLine = (ImageSwitcher) root.findViewById(R.id.tape_line);
        // Overrides the 54 px default of mAnimDel with the dimension resource.
        mAnimDel = getResources().getDimensionPixelSize(R.dimen.anim_delx_for_stopwatch_text);
        // In animation: X scales from 0.01 to 1 about the center while fading in over 100 ms.
        // fillAfter keeps the final frame.
        AnimationSet set = new AnimationSet(false);
        Animation a = new ScaleAnimation(0.01f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setInterpolator(new DecelerateInterpolator());
        a.setFillAfter(true);
        Animation aAlpha = new AlphaAnimation(0, 1);
        aAlpha.setDuration(100);
        aAlpha.setInterpolator(new DecelerateInterpolator());
        aAlpha.setFillAfter(true);
        set.addAnimation(aAlpha);
        set.addAnimation(a);
        set.setFillAfter(true);

        // Out animation: the reverse collapse and fade over 200 ms.
        AnimationSet set1 = new AnimationSet(false);

        Animation b = new ScaleAnimation(1.0f, 0.01f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        b.setDuration(200);
        b.setInterpolator(new DecelerateInterpolator());
        b.setFillAfter(true);
        Animation bAlpha = new AlphaAnimation(1, 0);
        bAlpha.setDuration(200);
        bAlpha.setInterpolator(new DecelerateInterpolator());
        bAlpha.setFillAfter(true);

        set1.addAnimation(bAlpha);
        set1.addAnimation(b);
        set1.setFillAfter(true);

        mImageSwitcherTapeLine.setInAnimation(set);
        mImageSwitcherTapeLine.setOutAnimation(set1);

        // Shared factory: both the tape-line and the lighter switchers create their centered,
        // wrap-content ImageViews through it.
        ViewSwitcher.ViewFactory d = new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return iv;
            }
        };

        mImageSwitcherTapeLine.setFactory(d);
        mImageButtonTopLeft = (ImageView) root.findViewById(R.id.button_stopwatch_top_left);
        mImageButtonTopMid = (ImageView) root.findViewById(R.id.button_stopwatch_top_mid);
        mImageButtonTopRight = (ImageView) root.findViewById(R.id.button_stopwatch_top_right);
        mClockImage = (StopwatchClockImageView)root.findViewById(R.id.clock_image);
        mListView = (StopwatchListView)root.findViewById(R.id.stopwatchListView);
        mTabView = (TabViewGroup)root.findViewById(R.id.tabview);
        mTabView.setTabViewListener(this);
        // Marks index 2, this page, as selected.
        mTabView.setSelect(2);

        lighter = (ImageSwitcher) root.findViewById(R.id.lighter);
        lighter.setFactory(d);
        // Hidden until onFocusGet fades it in from alpha 0.
        lighter.setVisibility(View.INVISIBLE);
        lighter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and icon, applies keep-screen-on with a toast, and persists the
                // choice that initStopwatch reads back.
                if (isLighterOn) {
                    lighter.setImageResource(R.drawable.light_off_selector);
                    isLighterOn = false;
                } else {
                    lighter.setImageResource(R.drawable.light_on_selector);
                    isLighterOn = true;
                }
                light(isLighterOn, false);
                getSharedPreferences().edit().putBoolean(PREF_LIGHTER_ON, isLighterOn).commit();

            }
        });

        mAbout = (ImageButton) root.findViewById(R.id.about);
        mAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ClockActivity) getActivity()).showAbout();
            }
        });

        // Absent preference means first use. The ViewStub is inflated once, and mGuidstub stays
        // non-null so the dialog-close receiver can hide it later.
        if (getSharedPreferences().getBoolean(PREF_FIRST_FOCUSGET, true)) {
            mGuidstub = (ViewStub) root.findViewById(R.id.stopwatch_guid);
            mGuidstub.inflate();
            final ImageButton guidImageView = (ImageButton) root
                    .findViewById(R.id.stopwatch_guid_imageview);

            guidImageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch hides the guide and records it as seen. Returning false leaves the
                    // touch unconsumed.
                    mGuidstub.setVisibility(View.INVISIBLE);
                    SharedPreferences.Editor editor = getSharedPreferences().edit();
                    editor.putBoolean(PREF_FIRST_FOCUSGET, false);
                    editor.commit();
                    return false;
                }
            });

        }

    }

    /**
     * Poses the buttons as running, shows the tape line and lap list, moves the big time up and
     * fades in the lap text.
     */
    private void updateUiOnStart() {
        buttonUp(LEFT_BUTTON, false);
        buttonDown(RIGHT_BUTTON, false, false);
        tapelineShow();
        mListView.animate().setDuration(200).setInterpolator(new DecelerateInterpolator())
                .alpha(1.0f);

        mTime1.animate().setDuration(316).setInterpolator(new OvershootInterpolator())
                .translationY(-mAnimDel);
        mTime2.animate().setDuration(316).setInterpolator(new DecelerateInterpolator())
                .alpha(1.0f);
    }

    /**
     * Paused pose: left button pressed and right button fully up, which makes the right (reset)
     * gesture available.
     */
    private void updateUiOnPause() {
        buttonDown(LEFT_BUTTON, false, false);
        buttonUp(RIGHT_BUTTON, false);
    }

    private void updateUiOnRestart() {
        buttonUp(LEFT_BUTTON, false);
        buttonDown(RIGHT_BUTTON, false, false);
    }

    /**
     * Clears the dial, presses both buttons, hides the tape, zeroes both texts, destroys the
     * service timer and animates the list and texts back to the idle layout.
     */
    private void updateUiOnReset() {
        resetStopwatch();
        buttonDown(LEFT_BUTTON, false, false);
        buttonDown(RIGHT_BUTTON, false, false);
        tapelineHide();
        setTextTime("00:00.00", "00:00.00");
        destroyTimer();
        mListView.clearWithAnim();

        mListView.animate().setDuration(200).setInterpolator(new DecelerateInterpolator())
                .alpha(0.0f);
        mTime1.animate().setDuration(316).setInterpolator(new OvershootInterpolator())
                .translationY(0f);
        mTime2.animate().setDuration(316).setInterpolator(new DecelerateInterpolator())
                .alpha(0.0f);
    }

    public void tapelineShow() {
        log("tapelineShow");
        mImageSwitcherTapeLine.setImageResource(R.drawable.tape_line);
    }

    /**
     * Resource 0 switches the ImageSwitcher to an empty image, so the out animation still plays on
     * the old tape line.
     */
    public void tapelineHide() {
        mImageSwitcherTapeLine.setImageResource(0);
    }

    public void setTextTime(String time1, String time2) {
        mTime1.setText(time1);
        mTime2.setText(time2);
    }

    public void midButtonGoDown() {
        mImageButtonTopMid.setTranslationY(-TOP_MID_OFFSET_FOR_ANIM_LOW);
    }

    public void midButtonPopUp() {
        mImageButtonTopMid.setTranslationY(-TOP_MID_OFFSET_FOR_ANIM_HIGH);
    }

    /**
     * ifHalf selects 15 px over 25 px. Left moves up-left (negative x and y), right moves
     * up-right. Example: buttonUp(RIGHT_BUTTON, false) translates by (25, -25) and resets its
     * background.
     */
    public void buttonUp(int view, boolean ifHalf) {
        switch (view) {
            case LEFT_BUTTON:
                mImageButtonTopLeft
                        .setTranslationX(ifHalf ? -TOP_OFFSET_FOR_ANIM_LOW
                                : -TOP_OFFSET_FOR_ANIM_HIGH);
                mImageButtonTopLeft
                        .setTranslationY(ifHalf ? -TOP_OFFSET_FOR_ANIM_LOW
                                : -TOP_OFFSET_FOR_ANIM_HIGH);

                break;
            case RIGHT_BUTTON:
                mImageButtonTopRight.setBackgroundResource(R.drawable.topbotton_right_off);
                mImageButtonTopRight.setTranslationX(ifHalf ? TOP_OFFSET_FOR_ANIM_LOW
                        : TOP_OFFSET_FOR_ANIM_HIGH);
                mImageButtonTopRight.setTranslationY(ifHalf ? -TOP_OFFSET_FOR_ANIM_LOW
                        : -TOP_OFFSET_FOR_ANIM_HIGH);
                break;
        }
    }

    private boolean isLeftUp = false;

    /**
     * isHalf selects 13 px over 15 px, both nearer rest than any up pose. The hover argument is
     * not read.
     */
    public void buttonDown(int view, boolean hover, boolean isHalf) {

        switch (view) {
            case LEFT_BUTTON:
                mImageButtonTopLeft.setTranslationX(isHalf ? -13.0f
                        : -TOP_OFFSET_FOR_ANIM_LOW);
                mImageButtonTopLeft
                        .setTranslationY(isHalf ? -13.0f
                                : -TOP_OFFSET_FOR_ANIM_LOW);
                isLeftUp = false;
                break;
            case RIGHT_BUTTON:
                mImageButtonTopRight.setTranslationX(isHalf ? 13.0f
                        : TOP_OFFSET_FOR_ANIM_LOW);
                mImageButtonTopRight
                        .setTranslationY(isHalf ? -13.0f
                                : -TOP_OFFSET_FOR_ANIM_LOW);
                break;
        }
    }

    public void resetStopwatch() {
        mClockImage.clear();
    }

    /**
     * Center drag tolerance: up to 240 px sideways either way, 120 px up and 600 px down. Example:
     * down at (100, 100), move to (400, 150) gives disX 300 > 240, so the press is cancelled.
     */
    private boolean isOutRangeCenter(float dXBegin, float dYBegin, float dx, float dy) {
        float disX = Math.abs(dXBegin - dx);
        float disY = dy - dYBegin;
        if (disX > MOVE_RANGE * 2 || disY < -MOVE_RANGE || disY > MOVE_RANGE * 5) {
            return true;
        }
        return false;
    }

    /**
     * Left button: x may go 120 px left or 360 px right, y 120 px up or 600 px down.
     */
    private boolean isOutRangeLeft(float dXBegin, float dYBegin, float dx, float dy) {
        float disX = dx - dXBegin;
        float disY = dy - dYBegin;
        if (disX < -MOVE_RANGE || disX > MOVE_RANGE * 3 || disY < -MOVE_RANGE
                || disY > MOVE_RANGE * 5) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of isOutRangeLeft: x is measured leftward, so the wider 360 px allowance points left.
     */
    private boolean isOutRangeRight(float dXBegin, float dYBegin, float dx, float dy) {
        float disX = dXBegin - dx;
        float disY = dy - dYBegin;
        if (disX < -MOVE_RANGE || disX > MOVE_RANGE * 3 || disY < -MOVE_RANGE
                || disY > MOVE_RANGE * 5) {
            return true;
        }
        return false;
    }

    /**
     * Each listener keeps its own down point and isHandled flag. DOWN presses the button, a MOVE
     * beyond range cancels it once (pop up, usually a sound, set isHandled), and UP without a
     * cancel performs the action.
     */
    private void setStopwatchListenr() {
        root.findViewById(R.id.button_stopwatch_center).setOnTouchListener(
                new View.OnTouchListener() {
                    float downX = 0;
                    float downY = 0;
                    boolean isHandled = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // After max time is reached, center events are ignored yet still consumed
                        // by returning true.
                        if (!mIsReachMaxTime) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    midButtonGoDown();
                                    downX = event.getX();
                                    downY = event.getY();
                                    isHandled = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (isOutRangeCenter(downX, downY, event.getX(), event.getY())) {
                                        if (!isHandled) {
                                            midButtonPopUp();
                                            ClockApp.getInstance().getSoundHelper()
                                                    .playStopwatchMid();
                                            isHandled = true;

                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!isHandled) {
                                        midButtonPopUp();
                                        midButtonOnClick();
                                        mListView.drawHalpTapeIfNeeded(false);
                                    }
                                    break;
                            }
                        }
                        return true;
                    }
                });

        root.findViewById(R.id.button_stopwatch_left).setOnTouchListener(
                new View.OnTouchListener() {
                    float downX = 0;
                    float downY = 0;
                    boolean isHandled = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A full press that records a lap is possible only while running and below
                        // max time. Otherwise the button gives half-depth feedback with no action.
                        if (state == ONGOING && !mIsReachMaxTime){
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    buttonDown(LEFT_BUTTON, true, false);
                                    downX = event.getX();
                                    downY = event.getY();
                                    isHandled = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (isOutRangeLeft(downX, downY, event.getX(), event.getY())) {
                                        if (!isHandled) {
                                            buttonUp(LEFT_BUTTON, false);
                                            ClockApp.getInstance().getSoundHelper()
                                                    .playStopwatchLeft();
                                            isHandled = true;
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!isHandled) {
                                        // The lap is taken before the button pops up, using the
                                        // elapsed time at release.
                                        leftButtonOnClick();
                                        buttonUp(LEFT_BUTTON, false);
                                    }
                                    break;
                            }
                            return true;
                        }else {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    buttonDown(LEFT_BUTTON, true, true);
                                    downX = event.getX();
                                    downY = event.getY();
                                    isHandled = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (isOutRangeLeft(downX, downY, event.getX(), event.getY())) {
                                        if (!isHandled) {
                                            buttonUp(LEFT_BUTTON, true);
                                            isHandled = true;
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!isHandled) {
                                        buttonUp(LEFT_BUTTON, true);
                                    }
                                    break;
                            }
                            return true;
                        }
                    }
                });

        root.findViewById(R.id.button_stopwatch_right).setOnTouchListener(
                new View.OnTouchListener() {
                    float downX = 0;
                    float downY = 0;
                    boolean isHandled = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Outside PAUSE the right button only gives half-depth feedback. Actions
                        // other than down, move and up return false and are not consumed.
                        if (state != PAUSE) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    buttonDown(RIGHT_BUTTON, true, true);
                                    downX = event.getX();
                                    downY = event.getY();
                                    isHandled = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (isOutRangeRight(downX, downY, event.getX(), event.getY())) {
                                        if (!isHandled) {
                                            buttonUp(RIGHT_BUTTON, true);
                                            isHandled = true;
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!isHandled) {
                                        buttonUp(RIGHT_BUTTON, true);
                                    }
                                    break;
                                default:
                                    return false;
                            }
                        } else {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    buttonDown(RIGHT_BUTTON, true, false);
                                    downX = event.getX();
                                    downY = event.getY();
                                    isHandled = false;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (isOutRangeRight(downX, downY, event.getX(), event.getY())) {
                                        if (!isHandled) {
                                            buttonUp(RIGHT_BUTTON, false);
                                            ClockApp.getInstance().getSoundHelper()
                                                    .playStopwatchRight();
                                            isHandled = true;
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Release while paused plays the sound, resets the stopwatch
                                    // through rightButtonOnClick and switches the list view's
                                    // state.
                                    if (!isHandled) {
                                        ClockApp.getInstance().getSoundHelper()
                                                .playStopwatchRight();
                                        buttonUp(RIGHT_BUTTON, false);
                                        rightButtonOnClick();
                                        mListView.setStopWatchState(true);
                                    }
                                    break;
                                default:
                                    return false;
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Puts the dial at zero, installs the touch listeners and restores the lighter flag and icon
     * from preferences. It must run after initView.
     */
    public void initStopwatch() {
        mClockImage.setSecondTimeAndUpdateUIIfNotAniming(0);
        setStopwatchListenr();
        isLighterOn = getSharedPreferences().getBoolean(PREF_LIGHTER_ON, false);
        lighter.setImageResource(isLighterOn ? R.drawable.light_on_selector
                : R.drawable.light_off_selector);
    }

    @Override
    public void onClick(View v) {
        // Tab flags carry the target page in bits 2-3: 2 gives (2>>2)&3 = 0, 6 (binary 110) gives
        // 1, and 14 (binary 1110) gives 3. onFocusLost decodes them this way.
        if (isClickable()) {
            switch (v.getId()) {

                case R.id.tab_bar_world_clock:
                    mTabView.setSelect(0);
                    onFocusLost(2);
                    break;
                case R.id.tab_bar_alarm:
                    mTabView.setSelect(1);
                    onFocusLost(6);
                    break;

                case R.id.tab_bar_timer:
                    mTabView.setSelect(3);
                    onFocusLost(14);
                    break;
            }
        }
    }

    private boolean isLighterOn = false;
    private static final int ANIM_DUR = 500;
    private static final int ANIM_HALF_DUR = 250;
    /**
     * Upward shift of the big time, in px. initView replaces this default with a dimension
     * resource.
     */
    private int mAnimDel = 54;

    @Override
    public void onFocusGet(int flag) {
        super.onFocusGet(flag);

        log("onFocusGet()...state = " + state);

        root.findViewById(R.id.button_stopwatch_center).setEnabled(true);
        root.findViewById(R.id.button_stopwatch_left).setEnabled(true);
        root.findViewById(R.id.button_stopwatch_right).setEnabled(true);
        lighter.setEnabled(true);

        if (state == ONGOING) {
            ClockApp.getInstance().getSoundHelper().playStopwatchLoop();
        }

        lighter.setAlpha(0f);
        lighter.setVisibility(View.VISIBLE);

        mTitle.dimIn();

        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPoint15.animate().setDuration(ANIM_DUR).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
                lighter.animate().setDuration(ANIM_DUR).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
            }
        }, ANIM_HALF_DUR - 120);
        mPoint60.animate().setDuration(ANIM_DUR).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
        mAbout.animate().setDuration(ANIM_DUR - 200).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);

        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mImageButtonTopMid.animate().setDuration(ANIM_DUR - 100)
                        .setInterpolator(new OvershootInterpolator()).translationY(-TOP_MID_OFFSET_FOR_ANIM_HIGH).alpha(1.0f);

            }
        }, ANIM_HALF_DUR - 120);

        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Side-button targets match the state poses used elsewhere: left fully up (25)
                // only when ONGOING, right fully up only when PAUSE, otherwise 15.
                int left_del = state == ONGOING ? -TOP_OFFSET_FOR_ANIM_HIGH : -TOP_OFFSET_FOR_ANIM_LOW;
                mImageButtonTopLeft.animate().setDuration(ANIM_DUR - 70)
                        .setInterpolator(new OvershootInterpolator()).translationX(left_del)
                        .translationY(left_del).alpha(1.0f);

                int right_del =   state==PAUSE ? TOP_OFFSET_FOR_ANIM_HIGH:TOP_OFFSET_FOR_ANIM_LOW;
                mImageButtonTopRight.animate().setDuration(ANIM_DUR - 50)
                        .setInterpolator(new OvershootInterpolator()).translationX(right_del)
                        .translationY(-right_del).alpha(1.0f);

            }
        }, ANIM_HALF_DUR);

        log("onFocusGet()...state = " + state);

        if (state == ONGOING) {
            mClockImage.onFocusGet(1);
        } else {
            mClockImage.onFocusGet(0);
        }

        mTime1.animate().setDuration(ANIM_DUR - 40).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);

        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lap text and tape line are shown only for a started stopwatch. The list state is
                // switched by whether the stopwatch is OFF.
                if(state!=OFF) {
                    mTime2.animate().setDuration(ANIM_DUR - 40).setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
                }
                if (state != OFF) {
                    tapelineShow();
                }
                if (state != OFF) {
                    mListView.setStopWatchState(false);
                } else {
                    mListView.setStopWatchState(true);
                }
                mListView.show(ANIM_DUR - 200);
                mListView.animate().setDuration(ANIM_DUR - 200)
                        .setInterpolator(new DecelerateInterpolator()).alpha(1.0f);
            }
        }, ANIM_HALF_DUR);

        // Reapplies keep-screen-on silently when this page gains focus.
        if (isLighterOn) {
            light(true, true);
        }

        // An absent key or a stored true leads to writing true, and a stored false is left as it
        // is. The dialog-close receiver checks this value.
        if (getSharedPreferences().getBoolean(PREF_IS_STOPWATCHFOCUSGET, true)) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(PREF_IS_STOPWATCHFOCUSGET, true);
            editor.commit();
        }
    }

    @Override
    public void onFocusLost(int flag) {
        super.onFocusLost(flag);

        root.findViewById(R.id.button_stopwatch_center).setEnabled(false);
        root.findViewById(R.id.button_stopwatch_left).setEnabled(false);
        root.findViewById(R.id.button_stopwatch_right).setEnabled(false);
        lighter.setEnabled(false);

        if (state == ONGOING) {
            stopLoop();
        }

        // Example: flag 6 gives to = 1. Only to is used afterwards.
        final int to = (flag>>2) & 0x3;
        flag = flag >> 2;
        flag = flag >> 2;
        DebugLog.log("StopwatchFragment", "onFocusLost()...to "+to);

        mTitle.dimOut();

        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPoint15.animate().setDuration(ANIM_DUR - 300).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
                lighter.animate().setDuration(ANIM_DUR - 300).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            }
        }, ANIM_HALF_DUR - 50);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPoint60.animate().setDuration(ANIM_DUR - 300).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            }
        }, ANIM_HALF_DUR - 150);
        mImageButtonTopMid.animate().setDuration(ANIM_DUR - 125).setInterpolator(new DecelerateInterpolator()).translationY(0)
                .alpha(0f);
        mImageButtonTopLeft.animate().setDuration(ANIM_DUR - 200).setInterpolator(new DecelerateInterpolator()).translationX(0)
                .translationY(0).alpha(0f);
        mImageButtonTopRight.animate().setDuration(ANIM_DUR - 50).setInterpolator(new DecelerateInterpolator()).translationX(0)
                .translationY(0).alpha(0f);
        mAbout.animate().setDuration(ANIM_DUR - 200).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
        if (state == ONGOING) {
            mClockImage.onFocusLost(1);
        } else {
            mClockImage.onFocusLost(0);
        }

        mTime1.animate().setDuration(ANIM_DUR - 40).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
        if (state != OFF) {
            mTime2.animate().setDuration(ANIM_DUR - 40).setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
        }
        if(state!=OFF){
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImageSwitcherTapeLine.setImageResource(0);
                }
            }, ANIM_HALF_DUR - 50);

            // && binds tighter than ||, so this reads (to == 1 && isAlarmInList) || (to == 0 &&
            // isWorldInList). The same test below picks a 0 ms over a 500 ms pager delay.
            if (to == 1 && ClockUtils.isAlarmInList || to == 0 && ClockUtils.isWorldInList) {
                tapelineHide();
            }
        }

        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Target 2 is this page, so no switch happens. Otherwise the pager moves, and this
                // tab view is reset to index 2 for when the page returns.
                if (to != 2) {
                    if (getActivity() != null) {
                        ((ClockActivity) getActivity()).setCurPager(to);
                    }
                    sHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mTabView.setSelect(2);
                        }
                    });
                }

            }
        }, (to == 1 && ClockUtils.isAlarmInList || to == 0 && ClockUtils.isWorldInList) ? 0: ANIM_DUR);

        mListView.hide(ANIM_DUR - 200);
        mListView.animate().setDuration(ANIM_DUR - 200).setInterpolator(new DecelerateInterpolator())
                .alpha(0.0f);

        // Drops keep-screen-on silently and cancels any lighter toast still showing.
        if (isLighterOn) {
            light(false, true);
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Cycles OFF to ONGOING to PAUSE and back to ONGOING. State is assigned before the handler
     * runs, so the updateTimeTextView inside onPauseStopwatch already sees PAUSE.
     */
    private void midButtonOnClick() {
        TrackerUtils.stopwatchMidButtongClicked();
        ClockApp.getInstance().getSoundHelper().playStopwatchMid();
        switch (state) {
            case OFF:
                state = ONGOING;
                onStartStopwatch();
                break;
            case ONGOING:
                state = PAUSE;
                mListView.addSaveHint();
                onPauseStopwatch();
                break;
            case PAUSE:
                state = ONGOING;
                mListView.removeSaveHint();
                onRestartStopwatch();
                break;

        }
    }

    /**
     * A lap is recorded only while running. The touch listener checks this too.
     */
    private void leftButtonOnClick() {

        if (state == ONGOING) {
            ClockApp.getInstance().getSoundHelper().playStopwatchLeft();
            TrackerUtils.stopwatchLeftButtongClicked();
            count();
        }

    }

    /**
     * Reset is allowed only from PAUSE.
     */
    private void rightButtonOnClick() {

        if (state == PAUSE) {
            TrackerUtils.stopwatchRightButtongClicked();
            onResetStopwatch();
        }
    }

    /**
     * Laps are cleared before a new service timer is created, then the timer starts and the tick
     * sound is queued for 100 ms later.
     */
    private void onStartStopwatch() {
        updateUiOnStart();

        mListTime.clear();
        mLastLapTime = 0;
        createTimer();
        startTimer();
        playLoop();
    }

    private void onRestartStopwatch() {
        updateUiOnRestart();
        startTimer();
        playLoop();
    }

    /**
     * The timer stops first, so the final redraw shows the paused value before the sound stops.
     */
    private void onPauseStopwatch() {
        updateUiOnPause();
        stopTimer();
        updateTimeTextView();
        stopLoop();
    }

    /**
     * updateUiOnReset already destroys the timer. resetTimer then sets mTimerId to 0, and the
     * max-time latch is cleared so the buttons work again.
     */
    private void onResetStopwatch() {
        updateUiOnReset();
        state = OFF;
        mListTime.clear();
        resetTimer();
        mLastLapTime = 0;
        mIsReachMaxTime = false;
        stopLoop();
    }

    /**
     * Example: elapsed 65,300 with last lap 60,000. curLapTime is 5,300 (used only in the log),
     * mLastLapTime becomes 65,300 and 65,300 is appended. From 99 stored laps on, only the list
     * view keeps receiving items.
     */
    private void count() {
        long curTime = getEclipsed();
        long curLapTime = curTime - mLastLapTime;

        log("count()..eclipsed: " + curTime + "   mLastLapTime: " + mLastLapTime);
        if (mListTime.size() < 99) {
            mLastLapTime = curTime;
        }

        long absoluteCountTime = curTime;
        if (mListTime.size() < 99) {
            mListTime.add(absoluteCountTime);
        }

        mListView.addItem(absoluteCountTime);
    }

    /**
     * Setting PAUSE before onPauseStopwatch matters: its nested updateTimeTextView re-enters here,
     * skips this branch and does not recurse again. The latch is then set, which freezes later
     * updates.
     */
    private void stopwatchReachMaxTime() {
        if (state == ONGOING) {
            ClockApp.getInstance().getSoundHelper().playStopwatchMid();
            state = PAUSE;
            onPauseStopwatch();
        }

        mIsReachMaxTime = true;
    }

    /**
     * The body is empty, so every log call in this class produces no output regardless of DBG.
     */
    private void log(String msg) {
    }

    /**
     * Both callbacks run on the main thread. The work that touches views or timer state is posted
     * to sHandler.
     */
    private final ServiceConnection mTimerClockServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // When the service connection drops with a timer id present, the timer is reset on the
            // handler.
            mTimerClockServiceBound = false;

            if (isTimerCreated()) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTimer();
                    }
                });
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the binder from TimerClockService implementing
            // ITimerClockService.
            mTimerClockService = (ITimerClockService) service;
            mTimerClockServiceBound = true;
            log("onServiceConnected()...");

            sHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Restores in order: saved id and blob, then the service's restore call, then
                    // validation. A valid timer rebuilds the UI and restarts the redraw if it is
                    // running. Otherwise all state is cleared.
                    readData();
                    try {
                        mTimerClockService.initTimerIfRestroed(0);
                    } catch (RemoteException e) {
                    }
                    if (isTimerValid()) {
                        initUiByData();

                        if (isTimerRunning()) {
                            mRedrawUiThread.reset();
                            sHandler.post(mRedrawUiThread);
                        }
                    } else {
                        state = OFF;
                        mLastLapTime = 0;
                        mListTime.clear();
                        resetTimer();
                    }
                }
            });
        }
    };

    /**
     * Keep-screen-on is a window flag, so it affects only this activity's window. It does nothing
     * while detached. noToast suppresses the confirmation message.
     */
    private void light(boolean isOn, boolean noToast) {
        if (getActivity() != null) {
            if (isOn) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!noToast) {
                    toast(R.string.stopwatch_on);
                }
            } else {
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!noToast) {
                    toast(R.string.stopwatch_off);
                }
            }
        }
    }

    private void toast(int stringId) {
        // Cancelling the previous toast makes rapid toggles replace the message instead of
        // queueing it. The application context is used so the toast does not depend on the
        // activity.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(ClockApp.getInstance(), stringId, Toast.LENGTH_SHORT);
        mToast.setText(stringId);
        mToast.show();
    }

    /**
     * Restarts the tick sound when a call ends (CALL_STATE_IDLE) while running and focused.
     * Registered in onStart and unregistered in onStop.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        private TelephonyManager mTelephonyManager;

        public MyPhoneStateListener(){
            mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public void register() {
            mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }

        public void unRegister() {
            mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            log("MyPhoneStateListener CallStateChanged:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The parameter named state hides the field, so the stopwatch state is reached
                    // through StopwatchFragment.this.
                    if (isOnFucos() && StopwatchFragment.this.state == ONGOING) {
                        ClockApp.getInstance().getSoundHelper().playStopwatchLoop();
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
