/*
 * Shows the alarm page of a tabbed clock, where alarms loaded from AlarmStore appear either as a
 * pager of single alarms or as an editable list, with a placeholder view when there are none. The
 * three views come from ViewStubs and are inflated lazily, so most methods null-check
 * alarmListView, alarmViewPager and nullClockView before using them. onCreateView builds the
 * layout, loads alarms, restores the last mode from SharedPreferences and calls updateViewMode,
 * and onStop writes that mode back. Content observers registered in onCreate and the main-thread
 * handler drive later refreshes, and tab clicks go through onPageFocusLost to change page.
 */
package com.mitara.clock.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.AlarmContract;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EditableItem;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.view.AlarmListView;
import com.mitara.clock.view.AlarmViewPager;
import com.mitara.clock.view.IndicateView;
import com.mitara.clock.view.MenuDialog;
import com.mitara.clock.view.NullClockViewGroup;
import com.mitara.clock.view.PositionListener;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.ToastBuilder;
import com.mitara.clock.view.ToastProvider;

import java.util.List;
import java.util.Map;

public class AlarmFragment extends BaseFragment implements View.OnClickListener {
    boolean pendingUpdate = false;
    /**
     * True while the list is in edit mode; enterEditMode and exitEditMode change it only on a real
     * transition, so updateButtons runs once per change.
     */
    public boolean editing = false;
    private View contentView;
    private ViewStub nullClockStub;
    private ViewStub listStub;
    private ViewStub pagerStub;

    /**
     * Starts as the pager; restoreLastState may switch it to LIST_VIEW, and an empty alarm list
     * forces it back to VIEW_PAGER.
     */
    ViewMode viewMode = ViewMode.VIEW_PAGER;
    /**
     * Replaced on each loadAlarms; it is null before the first load, which getAlarmCount counts as
     * zero alarms.
     */
    private List alarms;

    Button editButton;
    private Button cancelButton;
    Button deleteButton;
    ImageButton addButton;
    ImageButton aboutButton;
    AlarmListView alarmListView;
    AlarmViewPager alarmViewPager;
    TabViewGroup tabView;
    TextView titleView;
    NullClockViewGroup nullClockView;
    IndicateView indicateView;
    Handler handler;
    private ToastBuilder tipView;
    MenuDialog dialog;
    Context context;

    private AlarmObserver contentObserver;
    private PositionListener viewListener = new PositionListenerImpl(this);

    private LocationHelper alarmRecord;

    public AlarmFragment() {
        // The handler is bound to the main looper and handed to the observer, so messages and
        // runnables posted through it run on the UI thread.
        handler = new TimerHandler(this, Looper.getMainLooper());
        contentObserver = new AlarmObserver(this, handler);
    }
    /**
     * Any tip still showing is cancelled and replaced, so rapid calls leave only the newest one
     * visible; the fragment must be attached for the string lookup.
     */
    final void showTip(int resId) {
        if (tipView != null) {
            tipView.cancel();
            tipView = null;
        }
        if (tipView == null) {
            tipView = new ToastProvider(getActivity())
                            .setText2(getActivity().getString(resId))
                            .setDuration(0L);
        }
        tipView.show();
    }

    /**
     * With zoomAnimation true the views are swapped through ViewAnimUtils; with false their
     * visibility is set at once, as on first build and in refresh.
     */
    private void updateViewMode(boolean zoomAnimation) {
        log("updateViewMode");
        int alarmCount = getAlarmCount();
        // With no alarms, edit mode ends, the mode resets to pager, and the placeholder is shown
        // by a runnable posted to it so it runs after layout; added tells that runnable whether
        // the placeholder was just inflated.
        if (alarmCount <= 0) {
            exitEditMode();
            viewMode = ViewMode.VIEW_PAGER;
            boolean added = false;
            if (nullClockView == null) {
                inflateNullClock();
                added = true;
            }
            nullClockView.post(new AlarmVisibilityRunnable(this, added, zoomAnimation));
            return;
        }
        // From here there is at least one alarm, so the placeholder is hidden.
        if (nullClockView != null) {
            nullClockView.setVisibility(View.INVISIBLE);
        }

        // List mode shows the list and edit button and hides the pager, page indicator and about
        // button; pager mode below does the reverse.
        if (viewMode == ViewMode.LIST_VIEW) {
            if (alarmListView == null) {
                inflateListView();
            }
            if (zoomAnimation) {
                if (alarmViewPager != null) {
                    ViewAnimUtils.hide(alarmViewPager, View.INVISIBLE);
                }
                ViewAnimUtils.show(alarmListView);
                ViewAnimUtils.show(editButton);
                ViewAnimUtils.hide(indicateView, View.INVISIBLE);
                ViewAnimUtils.hide(aboutButton, View.INVISIBLE);
            } else {
                if (alarmViewPager != null) {
                    alarmViewPager.setVisibility(View.INVISIBLE);
                }
                alarmListView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);

                indicateView.setVisibility(View.INVISIBLE);
                aboutButton.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (alarmViewPager == null) {
            inflatePager();
        }
        if (zoomAnimation) {
            if (alarmListView != null) {
                ViewAnimUtils.hide(alarmListView, View.INVISIBLE);
            }
            ViewAnimUtils.hide(editButton, View.INVISIBLE);
            ViewAnimUtils.show(alarmViewPager);
            ViewAnimUtils.show(indicateView);
            ViewAnimUtils.show(aboutButton);
        } else {
            if (alarmListView != null) {
                alarmListView.setVisibility(View.INVISIBLE);
            }
            alarmViewPager.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.INVISIBLE);

            indicateView.setVisibility(View.VISIBLE);
            aboutButton.setVisibility(View.VISIBLE);
        }
    }

    // Debug logging is a no-op.
    static void log(String info) {
    }

    private int getLayoutId() {
        return R.layout.fragment_alarm;
    }

    /**
     * The list enters edit only if it implements EditableItem; updateButtons then swaps add and
     * edit for cancel and a half-alpha, disabled delete button.
     */
    final void enterEditMode() {
        if (!editing) {
            editing = true;
            if (alarmListView instanceof EditableItem) {
                alarmListView.enterEdit(true);
            }
            updateButtons();
        }
    }

    final void exitEditMode() {
        if (editing) {
            editing = false;
            if (alarmListView instanceof EditableItem) {
                alarmListView.editOver(true);
            }
            updateButtons();
        }
    }

    private void updateButtons() {
        if (editing) {
            deleteButton.setAlpha(0.5f);
            deleteButton.setEnabled(false);
            cancelButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setAlpha(1.0f);
            deleteButton.setEnabled(true);
            cancelButton.setVisibility(View.INVISIBLE);
            // Edit reappears only when the list is inflated and visible, so pager mode keeps it
            // hidden.
            if (alarmListView != null && alarmListView.getVisibility() == View.VISIBLE) {
                editButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encodes the mode for onStop to save: the pager's current alarm id in pager mode, -2 in list
     * mode, and -1 when the pager was never inflated.
     */
    private int getCurrentAlarmId() {
        if (viewMode == ViewMode.VIEW_PAGER && alarmViewPager != null) {
            return alarmViewPager.getCurAlarmId();
        }
        if (viewMode == ViewMode.LIST_VIEW) {
            return -2;
        }
        return -1;
    }

    /**
     * Reads the value saved by onStop: -2 selects the list, -1 (also the default when nothing is
     * saved) leaves the mode unchanged, and any other value is an alarm id for the pager. For
     * example, a stored 7 inflates the pager, moves it to alarm 7 and sends message 4353 with 7 as
     * its first argument.
     */
    private void restoreLastState() {
        Activity act = getActivity();
        final SharedPreferences preferences =
                act.getSharedPreferences("LastActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            int pageStatus =
                    preferences.getInt("AlarmPageStatus", -1);
            if (pageStatus == -2) {
                viewMode = ViewMode.LIST_VIEW;
                ClockUtils.isAlarmInList = true;
                if (alarmListView == null) {
                    inflateListView();
                }
            } else if (pageStatus != -1) {
                viewMode = ViewMode.VIEW_PAGER;
                if (alarmViewPager == null) {
                    inflatePager();
                }
                alarmViewPager.setCurByAlarmId(pageStatus);
                ClockUtils.isAlarmInList = false;
                if (handler != null) {
                    handler.sendMessage(
                            handler.obtainMessage(
                                    4353, pageStatus, 0));
                }
            }
        }
    }

    final int getAlarmCount() {
        return alarms != null ? alarms.size() : 0;
    }

    /**
     * Reloads from the store, lays views out without animation, and sets the indicator to the
     * pager's current item, or 0 with no pager. Delete ends enabled at full alpha when no list
     * exists or the list has a selection, otherwise dimmed and disabled.
     */
    final void refresh() {
        loadAlarms();
        updateViewMode(false);
        indicateView.setCountAndIndex(getAlarmCount(),
                alarmViewPager != null ?
                        alarmViewPager.getCurrentItem() : 0);
        if (alarmListView == null || alarmListView.hasSelected() || deleteButton == null) {
            deleteButton.setAlpha(1.0f);
            deleteButton.setEnabled(true);
            return;
        }
        deleteButton.setAlpha(0.5f);
        deleteButton.setEnabled(false);
    }

    /**
     * Both inflated views get the same list object; a view inflated later receives it in its
     * inflate method.
     */
    private void loadAlarms() {
        alarms = AlarmStore.getAlarms(
                getActivity().getContentResolver());
        if (alarmListView != null) {
            alarmListView.setAlarms(alarms);
        }
        if (alarmViewPager != null) {
            alarmViewPager.setAlarms(alarms);
        }
    }

    /**
     * A ViewStub can be inflated only once, so each inflate method is called only after its field
     * is found null.
     */
    private void inflateNullClock() {
        nullClockView = (NullClockViewGroup) nullClockStub.inflate();
        nullClockView.setIsAlarmOrNot(true);
    }

    private void inflateListView() {
        alarmListView = (AlarmListView) listStub.inflate();
        // Wires the selection callback, the shared position listener, the current alarms and a
        // scroll listener before the list is first shown.
        alarmListView.setCallBack(new AlarmPageSelectListener(this));
        alarmListView.setListener(viewListener);
        alarmListView.setAlarms(alarms);
        alarmListView.setOnScrollListener(new AlarmScrollListener(this));
    }

    final void inflatePager() {
        alarmViewPager = (AlarmViewPager) pagerStub.inflate();
        // The pager gets its callbacks and a touch listener from AlarmTouchBlocker before alarms
        // are set, so it is fully wired on first use.
        alarmViewPager.setDimToListCallback(new AlarmListRestoreRunnable(this));
        alarmViewPager.setOnTouchListener(new AlarmTouchBlocker(this));
        alarmViewPager.setOnPageChangeListener(new AlarmPagerPageListener(this));
        alarmViewPager.setAlarms(alarms);
    }

    @Override
    public void onPageFocusGained(int from) {
        super.onPageFocusGained(from);
        log("onFocusGet(" + from + ")...");
        addButton.setEnabled(true);
        // In pager mode the animate-in runnable goes to the content view, or to a just-inflated
        // placeholder when there are no alarms, so it runs after that view's next layout; list
        // mode forwards focus to the list.
        if (viewMode == ViewMode.VIEW_PAGER) {
            View workingView = contentView;
            if (getAlarmCount() == 0) {
                if (nullClockView == null) {
                    inflateNullClock();
                    workingView = nullClockView;
                }
            }
            workingView.post(new AnimateInRunnable(this, from));
        } else if (alarmListView != null) {
            alarmListView.onFocusGet(0);
        }
    }

    /**
     * The pager is inflated first in every case. The id is applied to the view in use; with
     * needChange in list mode the fragment switches to the pager with animation and sets the id
     * again on the now-visible pager.
     */
    public void setCurrentAlarm(int setId, boolean needChange) {
        if (alarmViewPager == null) {
            inflatePager();
        }
        if (alarmViewPager != null) {
            if (viewMode == ViewMode.VIEW_PAGER) {
                alarmViewPager.setCurByAlarmId(setId);
            } else if (alarmListView != null) {
                alarmListView.setCurByID(setId);
            }
            if (needChange && viewMode == ViewMode.LIST_VIEW) {
                viewMode = ViewMode.VIEW_PAGER;
                updateViewMode(true);
                alarmViewPager.setCurByAlarmId(setId);
            }
        }
    }

    @Override
    public void setEnabled2(boolean enabled) {
        super.setEnabled2(enabled);
        if (tabView != null) {
            tabView.setClickable(enabled);
        }
    }

    /**
     * Both views are inflated if missing, and the transition starter is posted to the last one
     * inflated here, or to the content view if neither was, so it runs after layout; the result is
     * always true.
     */
    public boolean onDataChanged(Map data, AlarmEvent signal) {
        View workingView = contentView;
        if (alarmListView == null) {
            inflateListView();
            workingView = alarmListView;
        }
        if (alarmViewPager == null) {
            inflatePager();
            workingView = alarmViewPager;
        }

        workingView.post(new AlarmTransitionStarter(this));
        return true;
    }

    @Override
    public void onPageFocusLost(int to) {
        super.onPageFocusLost(to);
        log("Alarm   onFocusLost(" + to + ")...");
        addButton.setEnabled(false);
        // The target page sits in bits 2 and 3 of to: 8 gives page 2 and 12 gives page 3, matching
        // what onClick sends.
        int pageId = (to >> 2) & 3;
        int headerId = (to >> 2) >> 2;
        // Pager mode fades the title, add, about and indicator views over 300 ms, then selects the
        // new page after 400 ms, or at once for page 0 while ClockUtils.isWorldInList is set.
        if (viewMode == ViewMode.VIEW_PAGER) {
            if (getAlarmCount() > 0) {
                alarmViewPager.onFocusLost(0);
            } else {
                nullClockView.onFocusLost(to);
            }
            titleView.animate().setDuration(300)
            .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            addButton.animate().setDuration(300)
            .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            aboutButton.animate().setDuration(300)
            .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            indicateView.animate().setDuration(300)
            .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);

            long delay = (pageId == 0 && ClockUtils.isWorldInList)
                    ? 0 : 400L;
            handler.postDelayed(new AlarmSelectRunnable(this, pageId), delay);
        } else if (alarmListView != null) {
            alarmListView.onFocusLost(0);
            exitEditMode();
            ((ClockActivity) getActivity()).switchPage(pageId);
            addButton.post(new AlarmSetSelectRunnable(this));
        }
    }

    /**
     * Finds the list position of the pager's current alarm, preselects it in the list, and posts
     * the fade-out for that position to the list.
     */
    public void onDataUpdated(Map data, AlarmEvent signal) {
        if (alarmListView == null) {
            inflateListView();
        }
        if (alarmViewPager == null) {
            inflatePager();
        }
        int position = alarmListView.getPositionById(alarmViewPager.getCurAlarmId());
        alarmListView.setSmartSelection(position);
        alarmListView.post(new AlarmFadeOutRunnable(this, position));
    }

    /**
     * Returns true when the fragment consumes the call: in edit mode (leaving it unless the list
     * reports a consumed touch), or in list mode while the list is scrolled part-way, which is
     * reset.
     */
    @Override
    public boolean isEditing() {
        if (editing) {
            if (alarmListView != null && !alarmListView.isTouchConsumed()) {
                exitEditMode();
            }
            return true;
        }
        if (viewMode == ViewMode.LIST_VIEW && alarmListView != null && alarmListView.isInMiddle) {
            alarmListView.restoreScroll();
            return true;
        }
        return false;
    }

    /**
     * Fades the same views as onPageFocusLost except the about button, and does nothing until the
     * pager has been inflated.
     */
    public void hideViews() {
        if (alarmViewPager != null) {
            alarmViewPager.onFocusLost(0);
            titleView.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            addButton.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            indicateView.animate().setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).alpha(0.0f);
            if (nullClockView != null)
                nullClockView.onFocusLost(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK is handled; the returned _id extra is applied by a
        // runnable posted to the main-thread handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            int alarmId = data.getExtras().getInt("_id");
            handler.post(new AlarmCurrentRunnable(this, alarmId));
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Clicks are ignored while the fragment is disabled; setEnabled2 keeps the tab bar's
        // clickable state in step.
        if (isEnabled()) {
        // The tab values passed to onPageFocusLost are page index times 4, matching the decoding in
        // onPageFocusLost.
        switch (clickedView.getId()) {
            case R.id.tab_bar_world_clock:
                tabView.setSelect(0);
                onPageFocusLost(0);
                break;
            case R.id.tab_bar_stopwatch:
                tabView.setSelect(2);
                onPageFocusLost(8);
                break;
            case R.id.tab_bar_timer:
                tabView.setSelect(3);
                onPageFocusLost(12);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            context = getActivity();
        ClockApp.getInstance().setListener(this);
        // The same observer watches the alarm URI with its descendants and the 12/24-hour setting,
        // so one unregister call in onDestroy removes both.
        getActivity().getContentResolver().registerContentObserver(AlarmContract.CONTENT_URI,
                true, contentObserver);
        getActivity().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24),
                false, contentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the existing view is reused if this instance already built one.
        if (savedInstanceState != null && contentView != null) {
            return contentView;
        } else {
            contentView = inflater.inflate(getLayoutId(), container, false);
            nullClockStub = ((ViewStub) contentView.findViewById(R.id.null_clock_stub));
            listStub = ((ViewStub) contentView.findViewById(R.id.list_stub));
            pagerStub = ((ViewStub) contentView.findViewById(R.id.pager_stub));
            editButton = ((Button) contentView.findViewById(R.id.alarm_edit));
            editButton.setOnClickListener(new AlarmEditClickListener(this));
            cancelButton = ((Button) contentView.findViewById(R.id.alarm_cancel));
            cancelButton.setOnClickListener(new AlarmEditButtonListener(this));
            deleteButton = ((Button) contentView.findViewById(R.id.alarm_delete));
            deleteButton.setOnClickListener(new AlarmDeleteClickListener(this));
            addButton = ((ImageButton) contentView.findViewById(R.id.add));
            addButton.setOnClickListener(new AddAlarmClickListener(this));
            aboutButton = ((ImageButton) contentView.findViewById(R.id.about));
            aboutButton.setOnClickListener(new ActivityClickListener(this));
            titleView = ((TextView) contentView.findViewById(R.id.title));
            // The text shadow is applied only on API levels above JELLY_BEAN.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                titleView.setShadowLayer(2.0f, 0.0f, 2.0f, Color.parseColor("#80000000"));
            }
            // Alarms load before the indicator count and the state restore, so both see the
            // current list.
            loadAlarms();
            indicateView = ((IndicateView) contentView.findViewById(R.id.indicate));
            indicateView.setCountAndIndex(getAlarmCount(), 0);
            tabView = ((TabViewGroup) contentView.findViewById(R.id.tabview));
            // Index 1 marks this page as selected; onClick uses 0, 2 and 3 for the other tabs.
            tabView.setSelect(1);
            tabView.setTabViewListener(this);
            tabView.setClickable(isEnabled());
            tabView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            tabView.setDrawingCacheEnabled(true);
            // restoreLastState must run before updateViewMode so the restored mode decides which
            // view is shown.
            restoreLastState();
            updateViewMode(false);
            return contentView;
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy()...");
        super.onDestroy();
        alarmRecord = null;
        ClockApp.getInstance().setListener(null);
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onStart() {
        log("onStart()...");
        super.onStart();
    }

    /**
     * Leaves edit mode, closes the menu dialog and resets list scroll before saving, so the stored
     * value reflects a settled page; commit writes synchronously.
     */
    @Override
    public void onStop() {
        log("onStop()...");
        super.onStop();
        exitEditMode();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (viewMode == ViewMode.LIST_VIEW && alarmListView != null) {
            alarmListView.restoreScroll();
        }

        Activity act = getActivity();
        SharedPreferences.Editor editor = act.getSharedPreferences("LastActivity",
                Context.MODE_PRIVATE).edit();
        editor.putInt("AlarmPageStatus", getCurrentAlarmId());
        editor.commit();
        ClockApp.getInstance().setListener(this);
    }
}
