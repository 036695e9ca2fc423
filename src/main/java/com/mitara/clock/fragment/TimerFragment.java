/*
 * Runs the timer screen: the user drags a ruler to set a countdown of up to 60 minutes, and the
 * play and cancel buttons then drive a countdown held in TimerClockService. The service is bound
 * in onStart. When it connects, the saved timer id and state are read back and the UI is rebuilt.
 * While a timer runs, a repeating RedrawUiThread on the main looper polls the service for the
 * remaining time. The fragment state (OFF, ONGOING, PAUSE) and mTimerId are shared by the ruler
 * callbacks, the buttons, the broadcast receivers and the lifecycle methods, and are saved to
 * SharedPreferences on pause and stop.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.mitara.clock.view.RulerView;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.TimerClockImageView;
import com.mitara.clock.view.util.ClockBitmapCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Also acts as the tab bar's click listener through onClick, which hands focus to another page.
 */
public class TimerFragment extends AbstractFragment implements View.OnClickListener{

    private final static boolean DBG = false;

    private static final String PREF_NAME = "Timer";

    /**
     * Ruler placement modes; onResume compares the current mode against mMode.
     */
    private final static int RIGHT_HAND = 1;
    private final static int LEFT_HAND = 0;

    /**
     * Message id and delay in milliseconds that soundHandler uses to start the timer loop sound
     * later.
     */
    private static final int TIMER_LOOP_ID = 1;
    private static final int TIMER_LOOP_DELAY = 500;

    private final static String TAG = "TimerFragment";

    /**
     * Values of state: OFF means no countdown exists, ONGOING means it is counting down, PAUSE
     * means it exists but is stopped.
     */
    private final static int OFF = 0;
    private final static int ONGOING = 1;
    private final static int PAUSE = 2;

    public static final String BROADCAST_END_COUNTDOWN = "com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown";

    /**
     * SharedPreferences keys, all kept in the "Timer" file: the service timer id, a Base64 copy of
     * state, and state again as a plain int.
     */
    private static final String PREF_CURRENT_DATA = "PREF_CURRENT_DATA";
    private static final String TIMER_ID = "TIMER_ID";
    private static final String STATE = "state";

    private View root;

    private FragmentTitle mTitle;
    private TimerClockImageView mClockImage;
    private ImageView mPoint15;
    private ImageView mPoint60;
    private ImageView mClockWhite;
    private ImageView mRulerAnim;
    private RulerView mRuler;

    private TextView mTime;

    private ImageSwitcher mPlay;
    private ImageSwitcher mCancel;

    private View mGap;
    private View mHightlight;

    private TabViewGroup mTabView;

    private ImageButton mAbout;

    private Context mContext;

    private MyPhoneStateListener mMyPhoneStateListener;

    private static final int DISTANCE_MOVE = 860;

    /**
     * Bound to the main looper, so every runnable posted here, including the redraw loop, touches
     * views on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private RedrawUiThread mRedrawUiThread;

    private ITimerClockService mTimerClockService;
    private boolean mTimerClockServiceBound;

    /**
     * Id of the countdown inside the service; 0 means no timer, which isTimerCreated tests.
     */
    private long mTimerId = 0;
    private long mTotalTime = 0;
    /**
     * Last value returned by queryTimer, which isTimerValid treats as the time remaining.
     */
    private long mEclapsedTime = 0;

    /**
     * False while the user is dragging the ruler; the play and cancel clicks are ignored until a
     * release sets it back to true.
     */
    private boolean rulerFinish = true;
    /**
     * Set in onStop and cleared in onStart; it suppresses the delayed loop sound and ruler
     * releases while the fragment is stopped.
     */
    private boolean isOnStop = false;

    private int mMode = RIGHT_HAND;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment.
     */
    private Handler soundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_LOOP_ID:
                    // The delayed message can arrive after onStop, so the flag is checked again
                    // before any sound starts.
                    if (!isOnStop) ClockApp.getInstance().getSoundHelper().playTimerLoop();
                    break;
            }
        }
    };

    private final ServiceConnection mTimerClockServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the binding while a timer id is held destroys that timer through resetTimer
            // on the main looper.
            log("onServiceDisconnected");
            mTimerClockServiceBound = false;
            // If no timer was created there is nothing to tear down.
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
            // The binder is cast straight to ITimerClockService, so the service has to return an
            // object of that interface from onBind.
            mTimerClockService = (ITimerClockService) service;
            mTimerClockServiceBound = true;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("onServiceConnected.....TimerFragment.run().......");
                    // Restores mTimerId and restoreDateState first, because the validity and
                    // running checks below query the service by that id.
                    readData();
                    try {
                        // A RemoteException here is ignored, and the restore continues with
                        // whatever the service already holds.
                        mTimerClockService.initTimerIfRestroed(1);
                    } catch (RemoteException e) {
                    }
                    // The timer counts as valid only with a nonzero id, a bound service and more
                    // than 0 remaining; otherwise the saved state is dropped.
                    if (isTimerValid()) {
                        try {
                            initUiByData();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Restarts the polling loop only if the service reports the timer as still
                        // running; a paused timer is drawn once by initUiByData.
                        if (isTimerRunning()) {
                            mRedrawUiThread.reset();
                            sHandler.post(mRedrawUiThread);
                        }
                    } else {
                        // Sets the state to OFF directly, so resetTimer and its stopTimer call see
                        // no active countdown.
                        state = 0;
                        resetTimer();
                    }
                }
            });
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so it also hears the end of a countdown
     * while the fragment is stopped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (BROADCAST_END_COUNTDOWN.equals(action)) {
                        timeUpReset();
                        // The ruler stays disabled after time is up until onResume enables it
                        // again.
                        mRuler.setEnabled(false);
                }
            }
        }
    };

    /**
     * Registered in onResume and removed in onStop; it restarts or stops the loop sound as the
     * ringer mode changes and when the device is unlocked.
     */
    private BroadcastReceiver ringerModeChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                int gotMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
                // -1 is the default passed to getIntExtra, so a broadcast without the ringer extra
                // is ignored.
                if (gotMode == -1) return;
                // Sound resumes only for a running timer, when the loop is not already playing,
                // and when the activity's current pager is 3, the index this fragment selects in
                // its tab view.
                if (gotMode == AudioManager.RINGER_MODE_NORMAL && state == ONGOING &&
                        !ClockApp.getInstance().getSoundHelper().isTimerLoopPlaying()
                        && ((ClockActivity)getActivity()).getCurpager() == 3) {
                   if (isOnFucos()) {
                       soundHandler.sendEmptyMessageDelayed(TIMER_LOOP_ID, TIMER_LOOP_DELAY);
                   }
                } else if (gotMode != AudioManager.RINGER_MODE_NORMAL) {
                    // Silent and vibrate modes both cut the loop at once.
                    ClockApp.getInstance().getSoundHelper().stopTimerLoop();
                }
            }
            // ACTION_USER_PRESENT arrives on unlock; a running, focused timer gets its loop sound
            // back after TIMER_LOOP_DELAY.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                if (state == ONGOING) {
                    if (isOnFucos()) {
                        soundHandler.sendEmptyMessageDelayed(TIMER_LOOP_ID, TIMER_LOOP_DELAY);
                    }
                }
            }
        }
    };

    /**
     * Live state machine value. It is written by the buttons, the ruler callbacks, readData and
     * timeUpReset.
     */
    private int state = OFF;
    /**
     * State read from the STATE preference. initUiByData adopts it when the live state is OFF, and
     * updateUiByTimeWithRulerView uses it to force a clock redraw during a restore.
     */
    private int restoreDateState = OFF;
    private boolean mOnFocus = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the buttons and ruler that initTimer wires up already exist.
        initTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(),container,false);
        mTitle = (FragmentTitle) root.findViewById(R.id.title);
        mClockImage = (TimerClockImageView) root.findViewById(R.id.clock_image);
        mPoint15 = (ImageView) root.findViewById(R.id.timer15);
        mPoint60 = (ImageView) root.findViewById(R.id.timer60);
        mClockWhite = (ImageView) root.findViewById(R.id.clock_white);
        // The blank face is taken from ClockBitmapCache; onDestroy detaches it from the view
        // again.
        mClockWhite.setImageBitmap(ClockBitmapCache.getInstance().getBitmap(R.drawable.blank_clock));
        mRulerAnim = (ImageView) root.findViewById(R.id.ruler_anim);
        mRuler = (RulerView) root.findViewById(R.id.timer_ruler);
        mRuler.setAnimView(mRulerAnim);
        mTime = (TextView) root.findViewById(R.id.timer_time_show);
        mTime.setTypeface(ClockUtils.getNormalNumberTypeface());
        mTime.setText("00:00");
        mPlay = (ImageSwitcher) root.findViewById(R.id.timer_play);
        mCancel = (ImageSwitcher) root.findViewById(R.id.timer_cancel);
        ViewSwitcher.ViewFactory switcherFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(getActivity());
            }
        };

        //some view bind

        mPlay.setFactory(switcherFactory);
        mCancel.setFactory(switcherFactory);
        mGap = root.findViewById(R.id.gap);
        mHightlight = root.findViewById(R.id.high_light);

        mTabView = (TabViewGroup) root.findViewById(R.id.tabview);
        // Tab taps arrive at this fragment's onClick.
        mTabView.setTabViewListener(this);
        // Index 3 is this page's tab; the same index is restored after focus moves away.
        mTabView.setSelect(3);

        mAbout = (ImageButton) root.findViewById(R.id.about);
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ClockActivity)getActivity()).showAbout();
            }
        });
        // The wrapped runnable polls the service through updateTimers; reset and then a post on
        // sHandler start the loop, and cancel stops it.
        mRedrawUiThread = RedrawUiThread.getInstance(sHandler, new Runnable() {
            @Override
            public void run() {
                try {
                    updateTimers(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        return root;
    }

   private int getLayoutId() {
       return R.layout.fragment_timer;
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DBG) Log.e(TAG, "TimerF onCreate");
        super.onCreate(savedInstanceState);
        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction(BROADCAST_END_COUNTDOWN);
        // Paired with the unregister call in onDestroy.
        getActivity().registerReceiver(mReceiver, intFilt);
        mContext = getActivity();
        // The listener's constructor reads mContext, so it must be assigned on the line above
        // first.
        mMyPhoneStateListener = new MyPhoneStateListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        int mode = RIGHT_HAND;

        if (mode != mMode) {
            if (mMode == RIGHT_HAND) {
                mRuler.setTranslationX(-DISTANCE_MOVE);
                mRulerAnim.setTranslationX(-DISTANCE_MOVE);
                mGap.setTranslationX(-DISTANCE_MOVE);
                mHightlight.setTranslationX(-DISTANCE_MOVE);
            } else {
                mRuler.setTranslationX(0);
                mRulerAnim.setTranslationX(0);
                mGap.setTranslationX(0);
                mHightlight.setTranslationX(0);

            }
            mMode = mode;
        }

        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        intFilt.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on every resume and removed in onStop.
        getActivity().registerReceiver(ringerModeChange, intFilt);

        log("TimerF onResume");
        // Re-enables the ruler that timeUpReset disables.
        mRuler.setEnabled(true);
        if (DBG) Log.e(TAG, "TimerF onResume");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("TimerF onDestroy");

        // Drops the view's reference to the cached blank-clock bitmap before the receiver is
        // removed.
        mClockWhite.setImageBitmap(null);
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        log("TimerF onStart()...");
        if (DBG) Log.e(TAG, "TimerF onStart");
        // Cleared here so the delayed loop sound and ruler releases are honoured again.
        isOnStop = false;
            //start service
        Intent startIntent = new Intent(getActivity(),TimerClockService.class);
        // Starting the service as well as binding it keeps it alive after unbindService in onStop,
        // so a countdown can go on in the background.
        getActivity().startService(startIntent);
            //bind service
        Intent bindIntent = new Intent(getActivity(),TimerClockService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; BIND_ABOVE_CLIENT marks it as
        // more important than this client.
        getActivity().bindService(bindIntent, mTimerClockServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);

        // Created again if missing, because onStop only unregisters the listener.
        if(mMyPhoneStateListener == null){
            mMyPhoneStateListener = new MyPhoneStateListener();
        }
        mMyPhoneStateListener.register();
    }

    public void onPause() {
        super.onPause();
        if (DBG) Log.e(TAG, "TimerF onPause");
        // mTimerClockService is null until the first connection, so a NullPointerException here is
        // swallowed together with any remote failure.
        try{
            saveData();
            mTimerClockService.saveData(mTimerId);
        }catch(Exception e){
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        log("TimerF onStop");
        if (DBG) Log.e(TAG, "TimerF onStop");
        isOnStop = true;

        try {
            // If the fragment stops during a ruler drag, the ruler value is committed as a new
            // timer. It starts unless the state was PAUSE, so a drag on a running timer does not
            // leave it destroyed with nothing in its place.
            if (!rulerFinish) {
                rulerFinish = true;
                mTotalTime = mRuler.getTime();
                mTotalTime = ClockUtils.removeSecondFromTime((int)mTotalTime);
                // Example: state ONGOING gives start=true and the state stays ONGOING; state PAUSE
                // creates a stopped timer and stays PAUSE; state OFF also starts a timer and
                // becomes ONGOING.
                createTimerAndStartIfNeed(mTotalTime, state != PAUSE);
                state = state != PAUSE ? ONGOING : PAUSE;
            }

            // The loop sound must not keep playing once the screen is no longer visible.
            if (state == ONGOING) {
                    ClockApp.getInstance().getSoundHelper().stopTimerLoop();
            }
            saveData();
            mTimerClockService.saveData(mTimerId);
        } catch(Exception e) {
        }
        try {
            // Removing a receiver that is not registered throws IllegalArgumentException, so this
            // is wrapped in a try.
            getActivity().unregisterReceiver(ringerModeChange);
            if (mMyPhoneStateListener != null) {
                mMyPhoneStateListener.unRegister();
            }
        } catch(Exception e) {

        }
        // Unbinding does not stop the started service, so the countdown keeps running without this
        // fragment.
        getActivity().unbindService(mTimerClockServiceConnection);

        mRedrawUiThread.cancel();
    }

    public void onNotifyNewIntent(Intent newIntent) {
        log("onNotifyNewIntent(Intent newIntent)...");
    }

    private void initUiByData() throws RemoteException{
        // After readData the live state holds the deserialized value; the plain STATE value is
        // used only if that came back as OFF.
        if (state == OFF && restoreDateState > OFF) {
            state = restoreDateState;
        }

        // A restored timer with nothing left is turned into OFF and the cancel UI, so no stale
        // buttons remain.
        if (queryTimer() <= 0 && state != OFF) {
            state = OFF;
            updateUiOnCancel(-1);
        }
        // For a running or paused timer this draws the remaining time, shows stop or play, and
        // enables reset only while paused.
        if (state != OFF) {
            updateTimers(false);
            mPlay.setImageResource(state == ONGOING ? R.drawable.button_selector_stop : R.drawable.button_selector_play);
            mPlay.setEnabled(true);
            mPlay.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(1f);

            mCancel.setImageResource(state == ONGOING ? R.drawable.button_stopwatch_reset_undo : R.drawable.button_selector_reset);
            mCancel.setEnabled(state == ONGOING ? false : true);
            mCancel.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(1f);

            if (state != OFF) {
                // Places the time text at its raised position with no animation, matching where
                // updateUiOnStart animates it to.
                mTime.setTranslationY(-getDelForTimeText());
            }
            log("initUiByData()... + state " + state + " isOnFucos()" + isOnFucos() + " isVisible " + isVisible());
            // The loop sound starts after a delay and only if this page has focus.
            if (state == ONGOING && isOnFucos()) {
                soundHandler.sendEmptyMessageDelayed(TIMER_LOOP_ID, TIMER_LOOP_DELAY);
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        // Falls back to the application context when the fragment is detached, so the same "Timer"
        // file is used either way.
        SharedPreferences prefs = getActivity() != null
                ? getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                : ClockApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * commit writes synchronously, so the id and state are on disk before onPause or onStop
     * return.
     */
    private void saveData() {
        DebugLog.log(TAG, "saveData " + mTimerId);
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(TIMER_ID, mTimerId);
        editor.putString(PREF_CURRENT_DATA, serializeData());
        editor.putInt(STATE, state);
        editor.commit();
    }

    /**
     * A missing id reads as 0 and a missing state as OFF, which is what a first launch produces.
     */
    private void readData() {
        final SharedPreferences prefs = getSharedPreferences();
        mTimerId = prefs.getLong(TIMER_ID, 0);
        final String data = prefs.getString(PREF_CURRENT_DATA, null);
        restoreDateState = prefs.getInt(STATE, 0);
        DebugLog.log(TAG, "readData " + mTimerId);
        // With no serialized copy, the live state keeps its current value.
        if (data == null) {
            return;
        }
        deserializeData(data);
    }

    /**
     * Writes state as a Java-serialized int and Base64-encodes it; if the stream fails, the error
     * is logged and value keeps its initial value.
     */
    private String serializeData() {
        String value = "";
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeInt(state);
            oos.close();
            value = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Fails to serialize panel data", e);
        }
        return value;
    }

    /**
     * Restores state from the Base64 string; on any failure state is left as it was and false is
     * returned, though callers ignore the result.
     */
    private boolean deserializeData(String serializedData) {
        boolean result = false;
        try {
            byte[] data = Base64.decode(serializedData, Base64.DEFAULT);
            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
            final ObjectInputStream ois = new ObjectInputStream(bais);
            state = ois.readInt();
            ois.close();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Fails to deserialize panel data", e);
        }
        return result;
    }

    /**
     * Used when the service disconnects, on a failed restore, and on cancel. Stopping comes first,
     * while mTimerId still names the timer in the service.
     */
    private void resetTimer() {
        // Kill any current running timer ui thread on Timer object, since this is
        // a complete reset of the timer object.
        stopTimer(true);
        try {
            updateTimers(false);
        } catch (Exception e) {
        }
        try {
            // Each remote step has its own try, so a failure in one does not skip the rest.
            mTimerClockService.destroyTimer(mTimerId);
        } catch (Exception e) {
        }
        // From here isTimerCreated reports false, so later validity checks treat the timer as
        // gone.
        mTimerId = 0;
        try {
            mTimerClockService.removeNotification(mTimerId);
        } catch (Exception e) {
        }
    }
    
    /**
     * Always creates a new countdown timer, never reuses one; it is used when a ruler drag
     * replaces an existing timer, and start chooses whether it begins counting at once.
     */
    protected void createTimerAndStartIfNeed(long countdownTime, boolean start) {
        if (!mTimerClockServiceBound) {
            log("timer clock service not bound yet, returning");
        }
        try {
            // The ordinal of COUNTDOWN is how the timer type is passed across the service
            // interface.
            mTimerId = mTimerClockService.createTimer(TimerClockService.TIMER_TYPE.COUNTDOWN.ordinal());
            mTimerClockService.setCountDownTime(mTimerId, countdownTime);
            log("success to create timer, timerId: " + mTimerId + "countdownTime:" + countdownTime / 1000);
            if (start) {
                mTimerClockService.startTimer(mTimerId);
                log("Start a recursive drawing handler");
                mRedrawUiThread.reset();
                sHandler.post(mRedrawUiThread);
            }
        } catch (Exception ex) {
            Log.e(TAG, "fail to start timer!!, " + ex);
            // If creation succeeded but a later call threw, the half-built timer is destroyed in
            // the service.
            if (mTimerId != 0) {
                try {
                    mTimerClockService.destroyTimer(mTimerId);
                } catch (Exception e) {
                    // nothing we can do
                }
            }
        }
    }
    
    /**
     * Creates a timer from mTotalTime only when there is no valid one; a paused timer with time
     * left is resumed as it is.
     */
    protected void startTimer(TimerClockService.TIMER_TYPE type) {
        log("startTimer(TimerClockService.TIMER_TYPE type)....");
        if (!mTimerClockServiceBound) {
            log("timer clock service not bound yet, returning");
        }
        // Does nothing if the service already reports this timer as running.
        if (!isTimerRunning()) {
            try {
                // Example: after a pause with 40 s left the timer is valid, so only startTimer
                // runs; with id 0, or nothing left, a fresh timer of mTotalTime is created.
                if (!isTimerValid()) {
                    log("create a new timer!!");
                    mTimerId = mTimerClockService.createTimer(type.ordinal());
                    mTimerClockService.setCountDownTime(mTimerId, mTotalTime);
                    log("success to create timer, timerId: " + mTimerId);
                }
                
                mTimerClockService.startTimer(mTimerId);
                log("Start a recursive drawing handler");
                mRedrawUiThread.reset();
                sHandler.post(mRedrawUiThread);
            } catch (Exception ex) {
                Log.e(TAG, "fail to start timer!!, " + ex);
                if (mTimerId != 0) {
                    try {
                        mTimerClockService.destroyTimer(mTimerId);
                    } catch (Exception e) {
                        // nothing we can do
                    }
                }
            }
        }
    }

    /**
     * Acts only on a bound service with a running timer. It draws the last value, stops the
     * service timer, then cancels the redraw loop.
     */
    protected void stopTimer(boolean reset) {
        // Any stop timer operation requires stopping the ui thread on the recursive
        // handler.
        if (mTimerClockServiceBound && isTimerRunning()) {
            try {
                // Refreshing before the stop leaves the display showing the time at the moment of
                // pausing.
                updateTimers(false);
                mTimerClockService.stopTimer(mTimerId);
                mRedrawUiThread.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * True for any nonzero id; it does not check whether the service still holds that timer.
     */
    private boolean isTimerCreated() {
        return mTimerId == 0 ? false : true;
    }
    
    /**
     * Valid means a nonzero id, a bound non-null service and more than 0 left; any RemoteException
     * makes it false.
     */
    protected boolean isTimerValid() {
        boolean result = false;
        try {
            if (isTimerCreated()) {
                if (mTimerClockServiceBound && mTimerClockService != null) {
                    long remainTime = queryTimer();
                    if (remainTime > 0) {
                        mTimerClockService.isRunning(mTimerId);
                        result = true;
                    }
                }
            }
        } catch (RemoteException e) {
        }
        return result;
    }
    
    /**
     * Any RemoteException clears mTimerId, so later calls treat the timer as gone.
     */
    private boolean isTimerRunning() {
        boolean result = false;
        try {
            if (isTimerCreated()) {
                if (mTimerClockServiceBound && mTimerClockService.isRunning(mTimerId)) {
                    result = true;
                }
            }
        } catch (RemoteException e) {
            // Forgetting the id makes isTimerCreated false from now on.
            mTimerId = 0;
        }
        return result;
    }
    
    private long queryTimer() throws RemoteException {
        return mTimerClockService.queryTime(mTimerId);
    }
    
    /**
     * Called by the redraw loop and on restore; a result of 0 or less leaves the display
     * unchanged.
     */
    private void updateTimers(boolean stop) throws RemoteException {
        mEclapsedTime = queryTimer();
        if (mEclapsedTime > 0) {
            updateUiByTimeWithRulerView((int) mEclapsedTime);
        }
    }
    
    /**
     * Wires the listeners and draws the clock, text and ruler at zero before any saved state is
     * restored.
     */
    private void initTimer() {
        setTimerListener();
        updateUiByTimeWithRulerView(0);
    }



    /**
     * The buttons act only when a timer exists and no ruler drag is in progress.
     */
    public void setTimerListener() {
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while idle or in mid-drag are ignored.
                if (state != OFF && rulerFinish) {
                    playOnClick();
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state != OFF && rulerFinish) {
                    cancelOnClick(-1);
                }
            }
        });

        // Drag flow: onRulerStartChange tears down any current timer, onTimeChange previews the
        // value, and then onUserRelease commits it or onUserQuickRelease cancels.
        mRuler.setListener(new RulerView.timeListener() {
            // True when the drag began while a timer existed, so the release replaces that timer
            // instead of starting from OFF.
            boolean isSecond = false;
            @Override
            public void onUserRelease(int time) {
                // rulerFinish is set before the stopped check, so the buttons are not left locked.
                log("onUserRelease");
                rulerFinish = true;
                // Once onStop has run it has already committed the drag, so a late release is
                // ignored.
                if (isOnStop) return;
                updateUiByTimeWithoutRulerView(time);
                // Releasing at zero cancels everything and returns to OFF.
                if (time <= 0) {
                    state = OFF;
                    updateUiOnCancel(-1);
                } else {
                    // A paused timer stays silent even though its time has changed.
                    if (state != PAUSE) {
                        ClockApp.getInstance().getSoundHelper().playTimerLoop();
                    }
                    // A first drag goes through playOnClick, which moves OFF to ONGOING and
                    // creates the timer from mRuler.getTime().
                    if (!isSecond) {
                        // start the timer
                        TrackerUtils.startTimer();
                        playOnClick();
                    } else {
                        // reset timer
                        if (state == ONGOING) {
                            // Only ONGOING and PAUSE are handled; the timer removed in
                            // onRulerStartChange is rebuilt with the new time and stays running or
                            // stopped as before.
                            mTotalTime = mRuler.getTime();
                            createTimerAndStartIfNeed(mTotalTime, true);
                        } else if (state == PAUSE) {
                            mTotalTime = mRuler.getTime();
                            createTimerAndStartIfNeed(mTotalTime, false);
                        }

                    }
                }
            }

            @Override
            public void onTimeChange(int time) {
                // The loop sound stays off while the value is being dragged.
                ClockApp.getInstance().getSoundHelper().stopTimerLoop();
                updateUiByTimeWithoutRulerViewWithTextOnlyMinute(time);
                
            }

            @Override
            public void onRulerStartChange(int time) {
                // The timer is destroyed at the start of the drag; the matching release creates
                // the new one.
                log("onRulerStartChange");
                rulerFinish = false;
                isSecond = false;
                // mTimerId is cleared below, so isTimerCreated reports false until a release or
                // onStop creates the new timer.
                if (state != OFF) {
                    isSecond = true;
                    stopTimer(true);
                    try {
                        mTimerClockService.destroyTimer(mTimerId);
                    } catch (Exception e) {
                    }
                    mTimerId = 0;
                }
            }

            @Override
            public void onUserQuickRelease(int time) {
                // A quick release on an existing timer cancels it: ONGOING is first turned into
                // PAUSE because cancelOnClick acts only on PAUSE.
                log("onUserQuickRelease");
                rulerFinish = true;
                // When no timer exists this does nothing but clear the drag flag.
                if (state != OFF) {
                    if (state == ONGOING) {
                        state = PAUSE;
                    }
                    cancelOnClick(time);
                }
            }
        });
    }

    /**
     * Vertical offset of the time text while a timer is shown, read from dimension resources as
     * pixels.
     */
    private int getDelForTimeText() {
        return getResources().getDimensionPixelSize(R.dimen.anim_delx_for_time_text);
    }

    /**
     * Start visuals: stop and disabled reset buttons fade in, the time text rises with an
     * overshoot, and the loop sound starts at once.
     */
    public void updateUiOnStart() {
        mPlay.setImageDrawable(null);
        mPlay.setImageResource(state == ONGOING ? R.drawable.button_selector_stop : R.drawable.button_selector_play);
        mPlay.setEnabled(true);
        mPlay.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(1f);

        mCancel.setImageDrawable(null);
        mCancel.setImageResource(R.drawable.button_stopwatch_reset_undo);
        mCancel.setEnabled(false);
        mCancel.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(1f);

        // The offset is negative, so the text moves up by getDelForTimeText pixels.
        mTime.animate().setDuration(316).setInterpolator(new OvershootInterpolator()).translationY(-getDelForTimeText());

        // Plays immediately, unlike the delayed path through soundHandler used on restore and on
        // unlock.
        ClockApp.getInstance().getSoundHelper().playTimerLoop();
    }

    /**
     * The play button first shows a fixed drawable, then on a later main-looper pass its selector
     * drawable.
     */
    public void updateUiOnPause() {
        mCancel.setImageResource(R.drawable.button_selector_reset);
        mCancel.setEnabled(true);
        mPlay.setImageResource(R.drawable.button_stopwatch_play);
        ClockApp.getInstance().getSoundHelper().stopTimerLoop();
        // A 1 ms delay defers the swap to a later pass of the message loop.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlay.setImageResource(R.drawable.button_selector_play);
            }
        },1L);
    }
    
    /**
     * Mirror of updateUiOnPause for resuming: reset is disabled and the stop drawable is shown.
     */
    private void updateUiOnRestart() {
        mCancel.setImageResource(R.drawable.button_stopwatch_reset_undo);

        mCancel.setEnabled(false);
        mPlay.setImageResource(R.drawable.button_stopwatch_stop);
        ClockApp.getInstance().getSoundHelper().playTimerLoop();
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlay.setImageResource(R.drawable.button_selector_stop);
            }
        },1L);
    }

    /**
     * Returns to the idle look: both buttons fade out and are disabled, text reads 00:00, the
     * ruler and clock are cleared and the sound stops.
     */
    public void updateUiOnCancel(final int time) {
        log("updateUiOnCancel");
        mPlay.setEnabled(false);
        mPlay.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(0);

        mCancel.setEnabled(false);
        mCancel.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(0);

        // intToTime(0) gives "00:00".
        mTime.setText(intToTime(0));
        mRuler.clear();

        mTime.animate().setDuration(316).setInterpolator(new OvershootInterpolator()).translationY(0);
        mClockImage.clear();
        ClockApp.getInstance().getSoundHelper().stopTimerLoop();
    }

    /**
     * Tab clicks are ignored while isClickable is false.
     */
    @Override
    public void onClick(View v) {
        if (isClickable()) {
            // Each tab passes a flag to onFocusLost, which reads the target page from bits 2 to 3:
            // 3 gives page 0, 7 gives page 1 and 11 gives page 2.
            switch (v.getId()) {
                case R.id.tab_bar_world_clock: {
                    mTabView.setSelect(0);
                    onFocusLost(3);
                }
                break;
            case R.id.tab_bar_alarm: {
                mTabView.setSelect(1);
                onFocusLost(7);
            }
                break;
                case R.id.tab_bar_stopwatch: {
                    mTabView.setSelect(2);
                    onFocusLost(11);
                }
                break;
            }

        }

    }

    /**
     * Pads single digits to two: 7 gives "07", 12 gives "12".
     */
    private static String intToString(int x) {
        return x >= 10 ? String.valueOf(x) : "0" + String.valueOf(x);
    }

    /**
     * Seconds to mm:ss; for example 125 gives mi=2 and se=5, so "02:05", and 3600 gives "60:00".
     */
    private static String intToTime(int x) {
        int se = x % 60;
        int mi = x / 60;
        return intToString(mi) + ":" + intToString(se);
    }
    
    /**
     * Drag preview: the clock gets the clamped time in fractional minutes, and the text shows the
     * value after ClockUtils.removeSecondFromTime.
     */
    public void updateUiByTimeWithoutRulerViewWithTextOnlyMinute(int x) {
        if (x < 0) {
            x = 0;
        }
        if (x > 3600000) { //60*60*1000
            x = 3600000;
        }
        
        // Example: 90000 ms gives 90000 / 1000 / 60 = 1.5 minutes for the clock hand.
        mClockImage.setTimeAndUpdateUIIfNotAniming(x * 1.0 / 1000 / 60);
        x = ClockUtils.removeSecondFromTime(x);
        mTime.setText(intToTime(x / 1000));
    }

    /**
     * Same clamping to 0 through 3600000 ms as the drag preview, but the text shows the full
     * seconds and the ruler is not moved.
     */
    public void updateUiByTimeWithoutRulerView(int x) {
        if (x < 0) {
            x = 0;
        }
        if (x > 3600000) { //60*60*1000
            x = 3600000;
        }
        mClockImage.setTimeAndUpdateUIIfNotAniming(x * 1.0 / 1000 / 60);
        mTime.setText(intToTime(x / 1000));
    }

    /**
     * Drawn on each poll of the remaining time; it updates the clock, the text and the ruler.
     */
    public void updateUiByTimeWithRulerView(int x) {
        x = x + 999; // round up to the next whole second
        if (x < 0) {
            x = 0;
        }
        if (x > 3600000) { //60*60*1000
            x = 3600000;
        }
        // During a restore the clock is redrawn even if it is animating; otherwise a running
        // animation is left alone.
        if (restoreDateState > OFF && state != OFF) {
            mClockImage.setTimeAndUpdateAnyway(x * 1.0 / 1000 / 60);
        } else {
            mClockImage.setTimeAndUpdateUIIfNotAniming(x * 1.0 / 1000 / 60);
        }

        mTime.setText(intToTime(x / 1000));
        // Example: 1500 ms left becomes 2499, the text shows "00:02" and the ruler is set to 2499.
        mRuler.setTime(x);
    }

    /**
     * Fades a view and collapses it horizontally to zero width; both calls go to the same
     * ViewPropertyAnimator, so the duration applies.
     */
    private void scaleToLost(View view,int dura) {
        view.animate().setDuration(dura).setInterpolator(new DecelerateInterpolator());
        view.animate().alpha(0).scaleX(0);
    }

    /**
     * Reverses scaleToLost, restoring full alpha and horizontal scale.
     */
    private void scaleToGet(View view,int dura) {
        view.animate().setDuration(dura).setInterpolator(new DecelerateInterpolator());
        view.animate().alpha(1).scaleX(1);
    }

    /**
     * Brings the page back: buttons are enabled, reset only while not running, the running loop
     * sound is restarted, and the controls fade in.
     */
    @Override
    public void onFocusGet(int flag) {
        super.onFocusGet(flag);
        log("TimerFrag onFocusGet");
        mPlay.setEnabled(true);
        // Reset is disabled while running and enabled when idle or paused.
        mCancel.setEnabled(state == ONGOING ? false : true);
        if (state == ONGOING) {
            ClockApp.getInstance().getSoundHelper().playTimerLoop();
        }
        mTitle.dimIn();
        mPoint60.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1f);
        mPoint15.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1f);
        mAbout.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1f);
        mTime.animate().setDuration(400).setInterpolator(new DecelerateInterpolator()).alpha(1f);

        if (state == ONGOING){
            mClockImage.onFocusGet(1);
        } else {
            mClockImage.onFocusGet(0);
        }

        if (state != OFF) {
            mPlay.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1f);
            mCancel.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1f);
        }
        // After 250 ms the ruler and gap reappear; with the service bound, a live timer is
        // animated from 0 to its time plus 300, and an idle ruler slides in.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRuler.animate().setDuration(450).setInterpolator(new DecelerateInterpolator()).alpha(1f);
                scaleToGet(mGap, 450);
                if (mTimerClockServiceBound) {
                    if (state != OFF) {
                        // The ruler animation runs only when the service is bound and a timer
                        // exists.
                        mRuler.doAnim(0, mRuler.getTime() + 300, 400, new DecelerateInterpolator());
                    } else {
                        mRuler.slideIn();
                    }
                }
            }
        }, 250);
        scaleToGet(mHightlight, 100);
    }
    
    /**
     * Hides the page and switches pages: controls are disabled and faded out, the sound stops, and
     * after a delay the activity moves to the target page.
     */
    @Override
    public void onFocusLost(int flag) {
        super.onFocusLost(flag);
        mPlay.setEnabled(false);
        mCancel.setEnabled(false);
        ClockApp.getInstance().getSoundHelper().stopTimerLoop();
        // flag packs two 2-bit fields above its lowest two bits: to is bits 2 to 3 and from is the
        // bits above them.
        int to, from;
        int nowFlag = flag;
        // Example: flag 7 gives 7 >> 2 = 1, so to = 1 & 3 = 1 and from = 0.
        nowFlag = nowFlag >> 2;
        to = nowFlag & 3;
        from = nowFlag >> 2;
        DebugLog.log(TAG, "onFocusLost()...to " + to);
        // The switch has no delay when the target page is 0 with ClockUtils.isWorldInList set, or
        // any other page with ClockUtils.isAlarmInList set; otherwise it waits 400 ms.
        final boolean isChange = to == 0 ? ClockUtils.isWorldInList : ClockUtils.isAlarmInList;
        DecelerateInterpolator inter = new DecelerateInterpolator();

        mTitle.dimOut();
        mPoint60.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        mPoint15.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        mAbout.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        mTime.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        if (state == ONGOING){
            mClockImage.onFocusLost(1);
        } else {
            mClockImage.onFocusLost(0);
        }

        if (state != OFF) {
            mPlay.animate().setDuration(300).setInterpolator(inter).alpha(0f);
            mCancel.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        }
        // A target of 3 is this page, so nothing changes; otherwise the pager moves and the tab
        // bar is set back to this tab on the next pass.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (to != 3) {
                    if (getActivity() != null) {
                        ((ClockActivity)getActivity()).setCurPager(to);
                    }
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTabView.setSelect(3);
                        }
                    });
                }
            }   
        }, to == 1 && isChange ? 0 : to == 0 && isChange ? 0 : 400);
        mRuler.animate().setDuration(300).setInterpolator(inter).alpha(0f);
        scaleToLost(mGap, 300);
        // Only a running timer animates its ruler back down to 0.
        if (state == ONGOING) {
            mRuler.doAnim(mRuler.getTime(), 0, 300, new DecelerateInterpolator());
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleToLost(mHightlight, 100);
            }
        }, 200);
    }


    /**
     * Play-button state machine: OFF becomes ONGOING with a new timer, PAUSE becomes ONGOING by
     * resuming, and ONGOING becomes PAUSE.
     */
    public void playOnClick() {
        log("playOnClick() before set state = " + state);
        if (state == OFF) {
            state = ONGOING;
            updateUiOnStart();
            // Must be read before startTimer, which creates the timer from mTotalTime.
            mTotalTime = mRuler.getTime();
            startTimer(TimerClockService.TIMER_TYPE.COUNTDOWN);  // create a new timer to start
        } else  if (state == PAUSE){
            state = ONGOING;
            updateUiOnRestart();
            startTimer(TimerClockService.TIMER_TYPE.COUNTDOWN); // restart the existing timer
        } else if (state == ONGOING){
            state = PAUSE;
            stopTimer(false); // stop ui updates
            updateUiOnPause();
        }
    }

    /**
     * Acts only on a paused timer, since reset is disabled while running; it destroys the timer
     * and clears the totals and the ruler.
     */
    public void cancelOnClick(int time) {
        if (state == PAUSE) {
            state = OFF;
            resetTimer();   // destroy existing timer
            updateUiOnCancel(time);
            mEclapsedTime = 0;
            mTotalTime = 0;
            mRuler.setCancelClick(true);
        }
    }

    /**
     * Runs when the end-of-countdown broadcast arrives: the redraw loop is cancelled first so it
     * cannot redraw after the UI is cleared.
     */
    private void timeUpReset() {
        // resume to normal state
        mRedrawUiThread.cancel();
        state = OFF;
        mEclapsedTime = 0;
        mTotalTime = 0;
        stopTimer(true);
        try {
            mTimerClockService.destroyTimer(mTimerId);
        } catch (Exception e) {
        }
        // Cleared so that later validity and running checks treat the timer as gone.
        mTimerId = 0;
        try {
            mTimerClockService.removeNotification(mTimerId);
        } catch (Exception e) {
        }
        updateUiOnCancel(-1);
    }

    private void log(String msg) {
        if(DBG){
            Log.d(TAG, msg);
        }
    }
    
    /**
     * Watches call state while the fragment is started; register is called in onStart and
     * unRegister in onStop.
     */
    private class MyPhoneStateListener extends PhoneStateListener{
        
        private TelephonyManager mTelephonyManager;
        
        /**
         * Needs mContext, which onCreate assigns.
         */
        public MyPhoneStateListener(){
            mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        
        /**
         * LISTEN_CALL_STATE delivers call-state changes to onCallStateChanged; LISTEN_NONE in
         * unRegister stops them.
         */
        public void register() {
            mTelephonyManager.listen(this,PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        public void unRegister(){
            mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
        
        /**
         * The parameter state hides the fragment field, so the timer state is read as
         * TimerFragment.this.state.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            log("MyPhoneStateListener CallStateChanged:"+state);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // When a call ends, the loop sound restarts if this page has focus and the
                    // timer is running; going off-hook changes nothing.
                    if (isOnFucos() && TimerFragment.this.state == ONGOING) {
                        ClockApp.getInstance().getSoundHelper().playTimerLoop();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}
