/*
 * Runs the alarm tab. It loads alarms from the alarm content provider and shows them either as a
 * pager of single alarms or as a scrolling list, and it swaps between the two with a paired
 * transform animation. When there are no alarms it shows an empty-clock view instead. The three
 * views come from ViewStubs that are inflated only on first need, so most methods null-check a
 * view or inflate it first. A ContentObserver reloads the data and the visible mode whenever
 * alarms or the 12/24-hour setting change. A sunrise/sunset calculation is seeded from a location
 * fix or a time-zone lookup. The chosen mode and the current alarm id are saved in
 * SharedPreferences in onStop and read back in onCreateView.
 */
package com.mitara.clock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.Alarms;
import com.mitara.clock.AsyncHandler;
import com.mitara.clock.ClickUtil;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockLocationManager;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.DebugLog;
import com.mitara.clock.EditModel;
import com.mitara.clock.SunriseSunset;
import com.mitara.clock.TrackerUtils;
import com.mitara.clock.activity.AddAlarm;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.transformer.AnimSource;
import com.mitara.clock.transformer.ExtRect;
import com.mitara.clock.transformer.Transformer;
import com.mitara.clock.transformer.TransformerListener;
import com.mitara.clock.view.AlarmListView;
import com.mitara.clock.view.AlarmViewPager;
import com.mitara.clock.view.IndicateView;
import com.mitara.clock.view.NullClockViewGroup;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.util.ActivityAnimateUtil;
import com.mitara.clock.view.util.AnimationBean;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fragment that also acts as a Transformer: transform() animates from list to pager, and
 * transformBack() animates from pager to list. Both drive the real animations in AlarmViewPager
 * and AlarmListView.
 */
public class AlarmFragment extends AbstractFragment implements View.OnClickListener, Transformer {
    private static final String TAG = "AlarmFragment";
    private static final boolean DBG = false;

    /**
     * Request code passed to startActivityForResult by the add button and matched again in
     * onActivityResult.
     */
    public static final int ADD = 2;
    /**
     * The add button refuses to open the editor once the provider already holds this many alarms,
     * so 36 is the highest count reachable from here.
     */
    public static final int ITEM_LIMIT = 36;

    /**
     * Message codes for mHandler: the first asks for a location update and the second cancels it,
     * both through the shared ClockLocationManager.
     */
    private static final int REQUSET_LOCATION = 0;
    private static final int REMOVE_LOCATION = 1;

    public static final int MESSAGE_LIST_SELECTION_POSITION = 0x1100;
    public static final int MESSAGE_LIST_SELECTION_ID = 0x1101;
    /**
     * SharedPreferences key in the "LastActivity" file. It holds the value produced by
     * getAlarmPageStatus.
     */
    private static final String PAGE_STATUS = "AlarmPageStatus";

    /**
     * Changed only by enterEditMode and leaveEditMode, which both check the current value first,
     * so repeated calls are harmless.
     */
    public boolean mInEditMode = false;
    private Context mContext;
    private NullClockViewGroup mNullClock;
    private ViewStub mNullClockStub;
    private AlarmViewPager mViewPager;
    private ViewStub mViewPagerStub;
    private AlarmListView mListView;
    private ViewStub mListViewStub;
    private View root;
    private Button mEdit;
    private Button mDelete;
    private Button mCancel;
    private ImageButton mAdd;
    private ImageButton mAbout;
    private IndicateView mIndicate;
    private TabViewGroup mTabView;
    private TextView title;
    /**
     * Latest snapshot from Alarms.getAlarms. updateData pushes this same list to both the list and
     * the pager. getCount treats null as empty.
     */
    private List<Alarm> mDataList;
    private Toast mToast;
    /**
     * Starts in pager mode. updateViewMode forces pager mode whenever the data is empty, because
     * the empty-clock view belongs to pager mode.
     */
    private ViewModel mViewModel = ViewModel.VIEW_PAGER;

    /**
     * True between a transform's onTransformStart and onTransformFinish. The pager's touch
     * listener returns this value, so touches are consumed and ignored while an animation runs.
     */
    private boolean inTransform = false;
    private SunriseSunset mSun;
    /**
     * Despite being a Thread, onCreate only hands it to mHandler.post. The Handler calls its run()
     * directly on the main looper, and no new thread is started. It first tries a stored or fresh
     * location fix. If that returns null, it falls back to coordinates derived from the default
     * time-zone id. Any exception is printed and swallowed, so a failure just leaves the sun times
     * unset.
     */
    Thread mGetCoor = new Thread(new Runnable() {
        public void run() {
            try {
                log("-------------------start  getSun");
                double[] mCoor = getLocalCoordinates();
                // A null here means no fix was available yet. getLocalCoordinates has already
                // started a location request, and when the fix arrives mLocationListener calls
                // setSun again with real coordinates.
                if(mCoor == null){
                    mCoor = ClockUtils.getCoordinates(mContext, TimeZone.getDefault().getID());
                }
                setSun(mCoor);
                log("-------------------finish getSun");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });

    /**
     * Does nothing when the coordinates are null. The time-zone offset is converted to whole hours
     * by integer division. For example, a +5:30 zone gives 19800000 / 3600000 = 5, so the half
     * hour is dropped. The array passed on is ordered {sunrise hour, sunrise minute, sunset hour,
     * sunset minute}.
     */
    private void setSun(double[] mCoor) {
        Date date = new Date(System.currentTimeMillis());
        if(mCoor != null){
            log(mCoor[0] + ":" + mCoor[1]);
            mSun = new SunriseSunset(mCoor[0], mCoor[1], date, TimeZone.getDefault().getOffset(date.getTime()) / 3600000);
            int[] sunTime =  new int[] {
                    mSun.getSunriseHour(), mSun.getSunriseMin(),
                    mSun.getSunsetHour(), mSun.getSunsetMin()
            };
            //表示极夜或极昼
            if (sunTime[0] == -1){
                // Splits the -1 marker in two: -1 is kept when the calculator reports daytime, and
                // -2 is used otherwise. This lets ClockUtils tell the two cases apart.
                sunTime[0] = mSun.isDaytime() ? -1 : -2;
            }
            log(sunTime[0] + ":" + sunTime[1]);
            log(sunTime[2] + ":" + sunTime[3]);
            log("isDaytime " + mSun.isDaytime());
            ClockUtils.setSuntimeForAlarm(sunTime);
        }
    }


    /**
     * Created lazily on first use from the current activity. onDestroy sets it back to null, so a
     * later call builds a new manager.
     */
    private ClockLocationManager mClockLocationManager;
    public ClockLocationManager getClockLocationManager(){
        if(mClockLocationManager == null){
            mClockLocationManager = new ClockLocationManager(getActivity());
        }
        return mClockLocationManager;
    }

    /**
     * Returns latitude and longitude from the manager when it already has them. Otherwise it
     * starts a location request through mLocationListener and returns null. Exceptions are printed
     * and also give null.
     */
    public double[] getLocalCoordinates(){
        try {
            double[] mCoor = getClockLocationManager().getLocalCoordinates();
            if(mCoor != null){
                return mCoor;
            }else {
                log("request location--");
                getClockLocationManager().requestLocation(mLocationListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Broadcasts the fix as a double array {latitude, longitude}. setPackage restricts delivery to
     * receivers in this app's own package. It falls back to the application object when the
     * fragment is no longer attached to an activity.
     */
    private void sendLocationGotBroadcast(double[] location) {
        Intent intent = new Intent("com.draberen.get.location");
        intent.setPackage(ClockApp.getInstance().getPackageName());
        intent.putExtra("get_location_extra", location);
        if(getActivity() == null){
            ClockApp.getInstance().sendBroadcast(intent);
        }else{
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Bound to the main looper, so every runnable posted here touches views on the UI thread. It
     * handles the two location message codes and also carries the many UI runnables posted
     * elsewhere in the fragment.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REQUSET_LOCATION :
                    log("------REQUSET_LOCATION-------");
                    getClockLocationManager().requestLocation(mLocationListener);
                    break;
                case REMOVE_LOCATION :
                    getClockLocationManager().removeLocationRequest(mLocationListener);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built with mHandler, so the observer's onChange callbacks are delivered on the main thread,
     * where updateUIBydata can touch views.
     */
    private ObserverForAlarm mObserver = new ObserverForAlarm(mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mHandler.post(mGetCoor);
        ClockApp.getInstance().registerAlarmFragment(this);
        getActivity().getContentResolver().registerContentObserver(Alarm.Columns.CONTENT_URI, true, mObserver);
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor("time_12_24"), false, mObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && root != null) {
            // keep the already inflated root
        } else {
            root = inflater.inflate(getLayoutId(), container, false);
            mNullClockStub = (ViewStub) root.findViewById(R.id.null_clock_stub);
            mListViewStub = (ViewStub) root.findViewById(R.id.list_stub);
            mViewPagerStub = (ViewStub) root.findViewById(R.id.pager_stub);

            mEdit = (Button) root.findViewById(R.id.alarm_edit);
            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("edit OnClickListener");
                    // Edit toggling has no meaning in pager mode, and fast repeated taps are
                    // dropped. Otherwise each tap flips between entering and leaving edit mode.
                    if (mViewModel == ViewModel.VIEW_PAGER || ClickUtil.isFastClick()) {
                        return;
                    }
                    if (mInEditMode) {
                        leaveEditMode();
                    } else {
                        enterEditMode();
                    }
                }
            });
            mCancel = (Button) root.findViewById(R.id.alarm_cancel);
            // Same toggle as the edit button. In edit mode the two buttons swap visibility, so
            // whichever is showing ends the current state.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("edit OnClickListener");
                    if (mViewModel == ViewModel.VIEW_PAGER  || ClickUtil.isFastClick()) {
                        return;
                    }
                    if (mInEditMode) {
                        leaveEditMode();
                    } else {
                        enterEditMode();
                    }
                }
            });
            mDelete = (Button) root.findViewById(R.id.alarm_delete);
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("delete OnClickListener");
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The edit button is disabled until the delete finishes. The delete itself
                    // runs through AsyncHandler, and then, via mHandler 100 ms later, the fragment
                    // leaves edit mode and re-enables the edit button on the main thread.
                    mEdit.setClickable(false);
                    AsyncHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListView instanceof EditModel) {
                                mListView.delete(true);
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    leaveEditMode();
                                    mEdit.setClickable(true);
                                }
                            }, 100);
                        }
                    });
                }
            });
            mAdd = (ImageButton) root.findViewById(R.id.add);
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The count is re-queried from the provider on every tap instead of using
                    // mDataList. At 36 or more alarms a toast is shown and no editor opens.
                    if (Alarms.getAlarmsCount(mContext.getContentResolver()) >= ITEM_LIMIT) {
                        toast(R.string.alarm_count_over_limit);
                    } else {
                        Bundle bundle = new Bundle();
                        // The editor receives a blank Alarm under this extra key. On success it
                        // returns the new row's "_id", which onActivityResult uses to select the
                        // alarm.
                        bundle.putParcelable("intent.extra.alarm.new", new Alarm());
                        Intent intent = new Intent(getActivity(), AddAlarm.class);
                        intent.putExtras(bundle);
                        ActivityAnimateUtil.startActivityForResult(AlarmFragment.this, intent, ADD, new AnimationBean(
                                R.anim.pop_up_in, R.anim.fake_anim, 0, R.anim.slide_down_out));
                    }
                }
            });
            mAbout = (ImageButton) root.findViewById(R.id.about);
            mAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClockActivity) getActivity()).showAbout();
                }
            });
            title = (TextView) root.findViewById(R.id.title);
            // The title shadow is applied only on SDK levels above 16.
            if (Build.VERSION.SDK_INT > 16) {
                title.setShadowLayer(2, 0, 2, Color.parseColor("#80000000"));
            }
            updateData();
            mIndicate = (IndicateView) root.findViewById(R.id.indicate);
            // The indicator starts on page 0 with one dot per loaded alarm.
            mIndicate.setState(getCount(), 0);
            mTabView = (TabViewGroup) root.findViewById(R.id.tabview);
            // Index 1 is the slot left between the world-clock (0), stopwatch (2) and timer (3)
            // tabs handled in onClick. onFocusLost resets the selection to this index.
            mTabView.setSelect(1);
            mTabView.setTabViewListener(this);
            restoreAlarmPageStatus();
            updateViewMode(false);
        }
        return root;
    }

    private int getLayoutId() {
        return R.layout.fragment_alarm;
    }

    /**
     * Inflates the pager if needed, then selects the alarm in whichever view the current mode
     * shows. When ifNeedPager is set and the list is showing, it switches to pager mode with the
     * plain show/hide animation rather than the transform. It then selects the id again in the
     * now-visible pager.
     */
    public void setCurrentAlarmById(int id, boolean ifNeedPager) {
        if (mViewPager == null) {
            initViewPager();
        }
        if (mViewPager != null) {
            if (mViewModel == ViewModel.VIEW_PAGER) {
                mViewPager.setCurByAlarmId(id);
            } else if (mListView != null) {
                mListView.setCurByID(id);
            }

            if (ifNeedPager && mViewModel == ViewModel.LIST_VIEW) {
                mViewModel = ViewModel.VIEW_PAGER;
                updateViewMode(true);
                mViewPager.setCurByAlarmId(id);
            }
        }
    }

    private void enterEditMode() {
        // The EditModel check also fails while the list is still null, so edit mode can be flagged
        // before the list view exists.
        if (!mInEditMode) {
            mInEditMode = true;
            if(mListView instanceof EditModel){
                mListView.enterEdit(true);
            }
            updateTitleBarByState();
        }
    }

    private void leaveEditMode() {
        if (mInEditMode) {
            mInEditMode = false;
            if(mListView instanceof EditModel) {
                mListView.editOver(true);
            }
            updateTitleBarByState();
        }
    }

    /**
     * In edit mode, delete starts dimmed to 0.5 alpha and disabled. It is enabled only when
     * mListener reports at least one checked item. When edit mode ends, the edit button reappears
     * only if the list is actually visible, so it stays hidden in pager mode.
     */
    private void updateTitleBarByState() {
        if (mInEditMode) {
            mDelete.setAlpha(0.5f);
            mDelete.setEnabled(false);
            mCancel.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.INVISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.INVISIBLE);
        }else {
            mDelete.setAlpha(1.f);
            mDelete.setEnabled(true);
            mCancel.setVisibility(View.INVISIBLE);
            if(mListView != null && mListView.getVisibility() == View.VISIBLE) {
                mEdit.setVisibility(View.VISIBLE);
            }
            mDelete.setVisibility(View.INVISIBLE);
            mAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed(){
        boolean result = false;
        if (mInEditMode) {
            if (mListView != null && !mListView.isFastSelectHandled()) {
                leaveEditMode();
            }
            result = true;
        } else if ((mViewModel == ViewModel.LIST_VIEW) && mListView != null && mListView.mIsInMiddle) {
            mListView.restoreScrollView();
            result = true;
        }
        return result;
    }

    @Override
    public void onStart() {
        log("onStart()...");
        super.onStart();
    }

    @Override
    public void onStop() {
        log("onStop()...");
        super.onStop();
        leaveEditMode();
        if ((mViewModel == ViewModel.LIST_VIEW) && (mListView != null)) {
            mListView.restoreScrollView();
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("LastActivity", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PAGE_STATUS, getAlarmPageStatus());
        editor.commit();
        ClockApp.getInstance().registerAlarmFragment(this);
    }


    @Override
    public void onDestroy() {
        log("onStop()...");
        super.onDestroy();
        getClockLocationManager().removeLocationRequest(mLocationListener);
        mClockLocationManager = null;
        ClockApp.getInstance().registerAlarmFragment(null);
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public void onClick(View v) {
        if (!isClickable()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tab_bar_world_clock:
                mTabView.setSelect(0);
                onFocusLost(0);
                break;
            case R.id.tab_bar_stopwatch:
                mTabView.setSelect(2);
                onFocusLost(8);
                break;
            case R.id.tab_bar_timer:
                mTabView.setSelect(3);
                onFocusLost(12);
                break;
        }
    }

    @Override
    public void onFocusGet(final int flag) {
        super.onFocusGet(flag);
        log("onFocusGet(" + flag + ")...");
        mAdd.setEnabled(true);

        if (mViewModel == ViewModel.VIEW_PAGER) {
            View inflateView = root;
            if (getCount() == 0 && mNullClock == null) {
                initNullClock();
                inflateView = mNullClock;
            }

            inflateView.post(new Runnable() {
                @Override
                public void run() {
                    if (getCount() > 0) {
                        mViewPager.onFocusGet(0);
                    } else {
                        mNullClock.onFocusGet(flag);
                    }
                    title.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1);
                    mAdd.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1);
                    mAbout.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1);
                    mIndicate.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(1);
                }
            });
        } else if (mListView != null) {
            mListView.onFocusGet(0);
        }
    }

    /**
     * Starts the fade-out early without switching pages. It acts only once the pager exists, and
     * it leaves the about button's alpha untouched.
     */
    public void preLost(){
        if (mViewPager != null) {
            mViewPager.onFocusLost(0);
            title.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mAdd.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mIndicate.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            if (mNullClock != null) {
                mNullClock.onFocusLost(0);
            }
        }
    }

    @Override
    public void onFocusLost(final int flag) {
        super.onFocusLost(flag);
        log("Alarm   onFocusLost(" + flag + ")...");
        mAdd.setEnabled(false);

        // bits 2-3 of the flag hold the target page
        int nowFlag = flag;
        nowFlag = nowFlag >> 2;
        // For example, flag 12 is binary 1100: shifting right by 2 gives 3, and 3 & 3 gives page
        // 3.
        final int to = nowFlag & 3;
        nowFlag = nowFlag >> 2;
        final int remaining = nowFlag;

        if (mViewModel == ViewModel.VIEW_PAGER) {
            if (getCount() > 0) {
                mViewPager.onFocusLost(0);
            } else {
                // With no alarms the empty clock is what is showing, so it gets the full flag
                // rather than 0.
                mNullClock.onFocusLost(flag);
            }
            title.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mAdd.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mAbout.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mIndicate.animate().setDuration(300).setInterpolator(new DecelerateInterpolator()).alpha(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClockActivity activity = (ClockActivity) getActivity();
                    if (activity != null) {
                        activity.setCurPager(to);
                        mAdd.post(new Runnable() {
                            @Override
                            public void run() {
                                mTabView.setSelect(1);
                            }
                        });
                    }
                }
            }, to == 0 && ClockUtils.isWorldInList ? 0 : 400);
        } else if (mListView != null) {
            mListView.onFocusLost(0);
            leaveEditMode();
            ((ClockActivity) getActivity()).setCurPager(to);
            mAdd.post(new Runnable() {
                @Override
                public void run() {
                    mTabView.setSelect(1);
                }
            });
        }
    }

    // alarm id when in pager mode, -2 for list mode, -1 when nothing to store
    private int getAlarmPageStatus() {
        // In pager mode the value is the pager's current alarm id. If the pager was never
        // inflated, the method falls through and returns -1.
        if (mViewModel == ViewModel.VIEW_PAGER && mViewPager != null) {
            return mViewPager.getCurAlarmId();
        } else if (mViewModel == ViewModel.LIST_VIEW) {
            return -2;
        }
        return -1;
    }

    /**
     * -2 restores list mode and sets the shared ClockUtils.isAlarmInList flag. Any other stored id
     * restores pager mode, points the pager at that alarm and sends the id in arg1 of a message. A
     * missing key reads as -1 and leaves the default pager mode. updateViewMode, called after
     * this, inflates the list if list mode was chosen.
     */
    private void restoreAlarmPageStatus() {
        SharedPreferences prefs = getActivity().getSharedPreferences("LastActivity", 0);
        if (prefs != null) {
            int id = prefs.getInt(PAGE_STATUS, -1);
            if (id == -2) {
                mViewModel = ViewModel.LIST_VIEW;
                ClockUtils.isAlarmInList = true;
                if (mListView != null) {
                    initListView();
                }
            } else if (id != -1) {
                mViewModel = ViewModel.VIEW_PAGER;
                if (mViewPager == null) {
                    initViewPager();
                }
                mViewPager.setCurByAlarmId(id);
                ClockUtils.isAlarmInList = false;
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_LIST_SELECTION_ID, id, 0));
                }
            }
        }
    }

    private int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    /**
     * There are three outcomes. With no alarms it forces pager mode, leaves edit mode and shows
     * the empty clock. With alarms it shows either the list plus the edit button, or the pager
     * plus the indicator and about button. The anim flag picks ClockUtils fade helpers over direct
     * visibility changes. Views that were never inflated are skipped.
     */
    private void updateViewMode(final boolean anim) {
        log("updateViewMode");
        if (getCount() <= 0) {
            leaveEditMode();
            mViewModel = ViewModel.VIEW_PAGER;
            boolean isInit = false;
            if (mNullClock == null) {
                initNullClock();
                isInit = true;
            }

            final boolean isNullClockInit = isInit;
            // Posted so the freshly inflated empty clock is attached before its visibility and
            // animations change.
            mNullClock.post(new Runnable() {
                @Override
                public void run() {
                    mNullClock.setVisibility(View.VISIBLE);
                    mAbout.setVisibility(View.VISIBLE);
                    // Focus is forwarded only when the empty clock was just inflated while a pager
                    // or list already existed, which is the case of alarms dropping to zero after
                    // content was shown.
                    if (isNullClockInit && (mViewPager != null || mListView != null)) {
                        mNullClock.onFocusGet(0);
                    }
                    if (anim) {
                        if (mListView != null) {
                            ClockUtils.AnimationUtils.hide(mListView, View.INVISIBLE);
                        }
                        if (mViewPager != null) {
                            ClockUtils.AnimationUtils.hide(mViewPager, View.INVISIBLE);
                        }
                        ClockUtils.AnimationUtils.hide(mEdit, View.INVISIBLE);
                        ClockUtils.AnimationUtils.hide(mIndicate, View.INVISIBLE);
                    } else {
                        if (mListView != null) {
                            mListView.setVisibility(View.INVISIBLE);
                        }
                        if (mViewPager != null) {
                            mViewPager.setVisibility(View.INVISIBLE);
                        }
                        mEdit.setVisibility(View.INVISIBLE);
                        mIndicate.setVisibility(View.INVISIBLE);
                    }
                    // The static AlarmViewPager.isReset flag makes the empty clock reset its
                    // animation only once, until something clears the flag again.
                    if (!AlarmViewPager.isReset) {
                        AlarmViewPager.isReset = true;
                        mNullClock.resetAnimation();
                    }

                }
            });
        } else {
            if (mNullClock != null) {
                mNullClock.setVisibility(View.INVISIBLE);
            }
            if (mViewModel == ViewModel.LIST_VIEW) {
                if (mListView == null) {
                    initListView();
                }
                if (anim) {
                    if (mViewPager != null) {
                        ClockUtils.AnimationUtils.hide(mViewPager, View.INVISIBLE);
                    }
                    ClockUtils.AnimationUtils.show(mListView);
                    ClockUtils.AnimationUtils.show(mEdit);
                    ClockUtils.AnimationUtils.hide(mIndicate, View.INVISIBLE);
                    ClockUtils.AnimationUtils.hide(mAbout, View.INVISIBLE);
                } else {
                    if (mViewPager != null) {
                        mViewPager.setVisibility(View.INVISIBLE);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.VISIBLE);
                    mIndicate.setVisibility(View.INVISIBLE);
                    mAbout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mViewPager == null) {
                    initViewPager();
                }
                if (anim) {
                    if (mListView != null) {
                        ClockUtils.AnimationUtils.hide(mListView, View.INVISIBLE);
                    }
                    ClockUtils.AnimationUtils.hide(mEdit, View.INVISIBLE);
                    ClockUtils.AnimationUtils.show(mViewPager);
                    ClockUtils.AnimationUtils.show(mIndicate);
                    ClockUtils.AnimationUtils.show(mAbout);
                } else {
                    if (mListView != null) {
                        mListView.setVisibility(View.INVISIBLE);
                    }
                    mViewPager.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.INVISIBLE);
                    mIndicate.setVisibility(View.VISIBLE);
                    mAbout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ADD) {
            final int id = data.getExtras().getInt("_id");
            mHandler.post(new Runnable() {
                public void run() {
                    if (mViewPager != null) {
                        mViewPager.setCurByAlarmId(id);
                    }
                    if (mListView != null) {
                        mListView.setCurByID(id);
                    }
                }
            });
        }
    }

    /**
     * Called on every provider change. It reloads, re-picks the view mode without animation and
     * resyncs the indicator to the pager's current item, or 0 with no pager. When there is no
     * list, it counts as having a checked item, so delete stays enabled.
     */
    private void updateUIBydata() {
        updateData();
        updateViewMode(false);
        mIndicate.setState(getCount(), (mViewPager != null) ? mViewPager.getCurrentItem() : 0);
        boolean isHasItemCheck = (mListView != null) ? mListView.hasItemChecked() : true;
        if (!isHasItemCheck && mDelete != null) {
            mDelete.setAlpha(0.5f);
            mDelete.setEnabled(false);
        } else {
            mDelete.setAlpha(1.f);
            mDelete.setEnabled(true);
        }
    }

    /**
     * Queries the provider on the calling thread. Both views receive the same list instance.
     */
    private void updateData() {
        mDataList = Alarms.getAlarms(getActivity().getContentResolver());
        if (mListView != null) {
            mListView.updateData(mDataList);
        }
        if (mViewPager != null) {
            mViewPager.updateData(mDataList);
        }
    }

    /**
     * Logging is compiled in but gated by DBG, which is false, so nothing is written.
     */
    private static void log(String msg) {
        if (DBG) {
            Log.i(TAG, msg);
        }
    }
    @Override
    public boolean transform(Map<String, ExtRect> target, final TransformerListener listener) {
        View inflateView = root;
        if (mListView == null) {
            initListView();
            inflateView = mListView;
        }
        if (mViewPager == null) {
            initViewPager();
            inflateView = mViewPager;
        }
        inflateView.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setBackgroundDrawable(null);
                Map<String, ExtRect> source = mListView.getTransformSource();
                log("transform");
                mViewPager.transform(source, new TransformerListener() {
                    @Override
                    public void onTransformStart() {
                        // While the pager animates in, edit is hidden and the list runs its own
                        // transform. At the end the list reverses its transform, hides, and the
                        // shared list flag is cleared.
                        inTransform = true;
                        ClockUtils.AnimationUtils.hide(mEdit, View.INVISIBLE);
                        mViewPager.setVisibility(View.VISIBLE);
                        mListView.transform(null,null);
                    }

                    @Override
                    public void onTransformFinish(boolean succuss) {
                        mListView.transformBack(null, null);
                        mListView.setVisibility(View.INVISIBLE);

                        ClockUtils.isAlarmInList = false;
                        ClockUtils.AnimationUtils.show(mIndicate);
                        ClockUtils.AnimationUtils.show(mAbout);
                        mViewPager.setBackgroundResource(R.drawable.background);
                        inTransform = false;
                    }
                });
            }
        });
        return true;
    }

    @Override
    public Map<String, ExtRect> getTransformSource() {
        return null;
    }

    @Override
    public void transformBack(Map<String, ExtRect> target, final TransformerListener listener) {
        if (mListView == null) {
            initListView();
        }
        if (mViewPager == null) {
            initViewPager();
        }
        final int position = mListView.getPositionForId(mViewPager.getCurAlarmId());
        mListView.setSmartSelection(position);
        mListView.post(new Runnable() {
            public void run() {
                mViewPager.setBackgroundDrawable(null);
                boolean needCompensate = mListView.focusPosition(position);
                Map<String, ExtRect> source = mListView.getTransformSource();
                if (source instanceof AnimSource) {
                    AnimSource animSource = (AnimSource) source;
                    animSource.setNeedCompensate(needCompensate);
                }
                if (source != null) {
                    mViewPager.transformBack(source, new TransformerListener() {
                        @Override
                        public void onTransformStart() {

                            ClockUtils.AnimationUtils.hide(mIndicate, View.INVISIBLE);
                            ClockUtils.AnimationUtils.hide(mAbout, View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            mListView.transform(null, null);
                            inTransform = true;
                        }

                        @Override
                        public void onTransformFinish(boolean succuss) {
                            mListView.transformBack(null, null);
                            inTransform = false;
                            mViewPager.setVisibility(View.INVISIBLE);
                            // After the list is shown, the hidden pager is reset, the shared list
                            // flag is set and the edit button fades in.
                            mViewPager.reset();
                            ClockUtils.isAlarmInList = true;
                            ClockUtils.AnimationUtils.show(mEdit);
                        }
                    });
                } else {
                    ClockUtils.AnimationUtils.hide(mViewPager, View.INVISIBLE);
                    ClockUtils.AnimationUtils.show(mListView);
                    ClockUtils.AnimationUtils.show(mEdit);
                }
            }
        });
    }

    @Override
    public void reset() {
    }

    /**
     * A ViewStub can be inflated only once, so callers check mNullClock for null before calling
     * this.
     */
    private void initNullClock() {
        mNullClock = (NullClockViewGroup) mNullClockStub.inflate();
        mNullClock.setIsAlarmOrNot(true);
    }

    /**
     * Inflates the list and feeds it the current data and selection listener. A row tap in list
     * mode switches to the pager: the mode and the alarm id are set first, and the transform is
     * posted on the pager so it runs after the pager is ready. Taps that fail
     * ClickUtil.isFastClickLong are ignored. Any scroll-state change puts a row left in its middle
     * position back without animation.
     */
    private void initListView() {
        mListView = (AlarmListView) mListViewStub.inflate();
        mListView.setCallBack(new AlarmListView.CallBack() {
            @Override
            public void onClick(int id) {
                if (mViewModel == ViewModel.LIST_VIEW && !ClickUtil.isFastClickLong()) {
                    if (mViewPager == null) {
                        initViewPager();
                    }
                    mViewModel = ViewModel.VIEW_PAGER;
                    mViewPager.setCurByAlarmId(id);
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            TrackerUtils.switchViewPagerAndList();
                            transform(null, null);
                        }
                    });
                }
            }
        });
        mListView.setListener(mListener);
        mListView.updateData(mDataList);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((mViewModel == ViewModel.LIST_VIEW) && mListView != null && mListView.mIsInMiddle == true){
                    mListView.restoreScrollViewNoAnim();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                
            }
        });
    }

    /**
     * Inflates the pager. The dim-to-list callback switches to list mode and runs transformBack.
     * The touch listener blocks input while inTransform is set. Each page selection moves the
     * indicator to that page out of the pager's count.
     */
    private void initViewPager() {
        mViewPager = (AlarmViewPager) mViewPagerStub.inflate();

        mViewPager.setDimToListCallback(new Runnable() {
            @Override
            public void run() {
                if (mViewModel == ViewModel.VIEW_PAGER && !ClickUtil.isFastClickLong()) {
                    TrackerUtils.switchViewPagerAndList();
                    mViewModel = ViewModel.LIST_VIEW;
                    transformBack(null, null);

                }
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return inTransform;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                int all = mViewPager.getCount();
                int cur = position;
                mIndicate.setState(all, cur);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        mViewPager.updateData(mDataList);
    }

    /**
     * Runs on the main handler and only matters in edit mode. A selected count of zero or less
     * dims and disables delete, and anything higher enables it.
     */
    private AlarmListView.OnSelectedItemNumberChangedListener mListener = new AlarmListView.OnSelectedItemNumberChangedListener(){
        @Override
        public void onSelectedItemNumberChanged(final int number){
            mHandler.post(new Runnable() {
                public void run() {
                    if(mInEditMode){
                        if(number <= 0){
                            mDelete.setAlpha(0.5f);
                            mDelete.setEnabled(false);
                        }else {
                            mDelete.setAlpha(1.f);
                            mDelete.setEnabled(true);
                        }
                    }
                }
            });
        }
    };

    /**
     * One Toast built with the application context is reused, so repeated limit warnings replace
     * the text instead of queueing new toasts.
     */
    private void toast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(ClockApp.getInstance(), resId, Toast.LENGTH_SHORT);
        }

        mToast.setText(resId);
        mToast.show();
    }

    private enum ViewModel {
        LIST_VIEW, // 0
        VIEW_PAGER; // 1
    }

    /**
     * Saves the fix in the static ClockLocationManager.myLocation. Then, on the main thread, it
     * recomputes sun times, broadcasts the coordinates and removes itself, so each request yields
     * one update.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            log("onLoactionChanged() is called");
            DebugLog.log("LocationGet","onLoactionChanged() is called");
            ClockLocationManager.myLocation = location;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    double[] mCoor = new double[]{location.getLatitude(),location.getLongitude()};
                    setSun(mCoor);
                    sendLocationGotBroadcast(mCoor);
                    getClockLocationManager().removeLocationRequest(mLocationListener);
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Any change to a watched URI, whether self-made or not, triggers a full reload and UI refresh
     * on mHandler's thread.
     */
    private final class ObserverForAlarm extends ContentObserver {
        public ObserverForAlarm(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            log("ObserverForAlarm onChange:" + selfChange);
            super.onChange(selfChange);
            updateUIBydata();
        }
    }
}
