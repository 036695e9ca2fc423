/*
 * Drives the world clock page, which shows the saved cities either as a pager or as an editable
 * list, with a placeholder view when there are none. Rows are read from WorldClockDb into
 * worldClocks and handed to whichever views exist. Each view is inflated lazily from its ViewStub
 * and then revealed by a show task posted onto it. The chosen mode and pager clock are saved in
 * onStop and restored in onCreateView. Tab clicks pack the target page into an int that
 * onPageFocusLost decodes.
 */
package com.mitara.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EditableItem;
import com.mitara.clock.Logger;
import com.mitara.clock.ShakeDetector;
import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockColumns;
import com.mitara.clock.WorldClockDb;
import com.mitara.clock.activity.ClockActivity;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.view.IndicateView;
import com.mitara.clock.view.MenuDialog;
import com.mitara.clock.view.NullClockViewGroup;
import com.mitara.clock.view.OnPositionChangedListener;
import com.mitara.clock.view.TabViewGroup;
import com.mitara.clock.view.ToastBuilder;
import com.mitara.clock.view.ToastProvider;
import com.mitara.clock.view.WorldClockListView;
import com.mitara.clock.view.WorldClockViewPager;

import java.util.List;
import java.util.Map;

public class WorldClockFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; true between onPageFocusGained and onPageFocusLost.
     */
    public static boolean focused = false;
    /**
     * Within this class only enterEditMode and exitEditMode change it, and each acts only on a
     * real transition, so updateTitleBar runs once per change.
     */
    public boolean editMode = false;
    /**
     * Pager is the default. refreshViews forces pager whenever there are no clocks, and
     * restoreLastPage may switch to list.
     */
    public WorldViewMode displayMode = WorldViewMode.VIEW_PAGER;
    ImageButton addButton;
    ImageButton aboutButton;
    private Button cancelButton;
    Button editButton;
    Button deleteButton;
    WorldClockListView listView;
    WorldClockViewPager viewPager;
    NullClockViewGroup nullClockView;
    TabViewGroup tabView;
    IndicateView indicateView;
    MenuDialog dialog;
    private ToastBuilder messageDialog;
    /**
     * Null until loadData first runs; getClockCount counts null as zero.
     */
    private List worldClocks;
    View rootView;
    TextView titleView;
    /**
     * ViewStub.inflate works once, because the stub leaves the layout, so each init method is
     * reached here only while its view field is still null.
     */
    private ViewStub listStub;
    private ViewStub nullClockStub;
    private ViewStub pagerStub;
    boolean dataLoaded = false;

    /**
     * A main-looper handler shared by the content observer and the posted or delayed page-switch
     * tasks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private CityObserver contentObserver = new CityObserver(this, handler);
    private BroadcastReceiver timeChangeReceiver = new UpdateReceiver(this);
    private OnPositionChangedListener listener = new AlarmSizeListener(this);

    static void log(String msg) {

    }

    /**
     * Picks the view for the current state and posts its show task onto that view, so the task
     * runs on the main thread after a newly inflated view is attached. With zero clocks the mode
     * is forced to pager, and firstShow is true only if the placeholder was inflated in this call.
     * Otherwise the list or pager is inflated on demand for the current mode.
     */
    private void refreshViews(boolean needAnim) {
        if (getClockCount() <= 0) {
            displayMode = WorldViewMode.VIEW_PAGER;
            boolean firstShow = false;
            if (nullClockView == null) {
                initNullClock();
                firstShow = true;
            }
            nullClockView.post(new WorldClockShowTask(this, firstShow, needAnim));
        } else if (displayMode == WorldViewMode.LIST_VIEW) {
            if (listView == null) {
                initListView();
            }
            listView.post(new WorldClockListShowTask(this, needAnim));
        } else {
            if (viewPager == null) {
                initViewPager();
            }
            viewPager.post(new WorldClockPagerShowTask(this, needAnim));
        }
    }

    /**
     * Cancels any earlier message before building and showing a new one for the given string
     * resource.
     */
    final void showMessage(int message) {
        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }
        if (messageDialog == null) {
            messageDialog = new ToastProvider(getActivity()).setText2(getActivity().getString(message)).setDuration(0L);
        }
        messageDialog.show();
    }

    private int getLayoutId() {
        return R.layout.fragment_world_clock;
    }

    /**
     * instanceof is also false when listView is null, so edit mode can be entered before the list
     * exists; in that case only the title bar changes.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;
            if (listView instanceof EditableItem) {
                listView.enterEdit(true);
            }
            updateTitleBar();
        }
    }

    /**
     * Safe to call when not editing, which is why onStop and onPageFocusLost call it without
     * checking first.
     */
    final void exitEditMode() {
        if (editMode) {
            editMode = false;
            if (listView instanceof EditableItem) {
                listView.editOver(false);
            }
            updateTitleBar();
        }
    }

    /**
     * In edit mode, delete is dimmed to half alpha and disabled, cancel replaces edit, and add is
     * hidden. Leaving edit mode restores these, but the edit button comes back only when the list
     * exists and is visible; otherwise it keeps its current visibility.
     */
    private void updateTitleBar() {
        log("updateTitleBarByState,mInEditMode:" + editMode);
        if (editMode) {
            deleteButton.setAlpha(0.5F);
            deleteButton.setEnabled(false);
            cancelButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setAlpha(1F);
            deleteButton.setEnabled(true);
            cancelButton.setVisibility(View.INVISIBLE);
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                editButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    final int getClockCount() {
        return worldClocks != null ? worldClocks.size() : 0;
    }

    /**
     * Reloads the rows and redraws without animation. It then resets the indicator to the new
     * count and the pager's current item, or 0 while no pager exists.
     */
    final void refreshAll() {
        loadData();
        refreshViews(false);
        indicateView.setCountAndIndex(getClockCount(), viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * Uses the activity's resolver when attached and the application's resolver otherwise, so it
     * can run while detached. The new list goes to views already inflated; a view inflated later
     * gets it in its init method.
     */
    private void loadData() {
        if (getActivity() != null) {
            worldClocks = WorldClockDb.queryWorldClocks(getActivity().getContentResolver());
        } else {
            worldClocks = WorldClockDb.queryWorldClocks(ClockApp.getInstance().getContentResolver());
        }
        if (listView != null) {
            listView.setWorldClocks(worldClocks);
        }
        if (viewPager != null) {
            viewPager.setWorldClocks(worldClocks);
        }
    }

    /**
     * Besides the rows, the list gets an item-click callback, the shared position listener and a
     * scroll listener, all built around this fragment.
     */
    private void initListView() {
        log("initListView");
        listView = (WorldClockListView) listStub.inflate();
        listView.setCallBack(new WorldListItemClickListener(this));
        listView.setListener(listener);
        listView.setWorldClocks(worldClocks);
        listView.setOnScrollListener(new WorldListScrollListener(this));
    }

    private void initNullClock() {
        log("initNullClock");
        nullClockView = (NullClockViewGroup) nullClockStub.inflate();
        nullClockView.setIsAlarmOrNot(false);
    }

    /**
     * The pager gets a callback for dimming to the list, a page-change listener and a touch
     * listener, all built around this fragment, before receiving the rows.
     */
    final void initViewPager() {
        log("initViewPager");
        viewPager = (WorldClockViewPager) pagerStub.inflate();
        viewPager.setDimToListCallback(new WorldPagerRestoreRunnable(this));
        viewPager.setOnPageChangeListener(new WorldPagerPageListener(this));
        viewPager.setOnTouchListener(new WorldTouchBlocker(this));
        viewPager.setWorldClocks(worldClocks);
    }

    /**
     * In pager mode the show animation is posted onto the placeholder when it had to be inflated
     * here because there are no clocks, and onto rootView otherwise. In list mode the list gets
     * onFocusGet(0) if it exists; with no list, nothing more happens.
     */
    @Override
    public void onPageFocusGained(int from) {
        focused = true;
        super.onPageFocusGained(from);
        log("onFocusGet()...");
        addButton.setEnabled(true);
        if (displayMode == WorldViewMode.VIEW_PAGER) {
            View posted = rootView;
            if (getClockCount() == 0 && nullClockView == null) {
                initNullClock();
                posted = nullClockView;
            }
            posted.post(new ShowAnimRunnable(this, from));
            return;
        } else if (listView != null) {
            listView.onFocusGet(0);
            return;
        }
    }

    @Override
    public void setEnabled2(boolean enabled) {
        super.setEnabled2(enabled);
        if (tabView != null) tabView.setClickable(enabled);
    }

    /**
     * Makes sure both list and pager exist, then posts WorldTransitionStarter onto the view
     * inflated last in this call (the pager when both were created) or onto rootView when both
     * already existed. Always returns true.
     */
    public boolean onPageReady(Map map, AlarmEvent event) {
        View posted = rootView;
        if (listView == null) {
            initListView();
            posted = listView;
        }
        if (viewPager == null) {
            initViewPager();
            posted = viewPager;
        }
        posted.post(new WorldTransitionStarter(this));
        return true;
    }

    @Override
    public void onPageFocusLost(int to) {
        focused = false;
        super.onPageFocusLost(to);
        log("World onFocusLost(" + to + ")...");
        addButton.setEnabled(false);
        // "to" packs a target fragment in bits 2-3 and a transition type above. Example: 13 =
        // 0b1101 gives fragId 3 and transType 0.
        int fragId = to >> 2 & 3;
        int transType = to >> 4;
        Logger.log("WorldClockFragment", "onFocusLost()...to " + fragId);
        // Pager mode fades the title, add, indicator and about controls over 300 ms and delays the
        // page switch. List mode leaves edit mode and switches at once.
        if (displayMode == WorldViewMode.VIEW_PAGER) {
            titleView.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
            addButton.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
            if (indicateView != null) indicateView.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
            aboutButton.animate().setDuration(300L).setInterpolator(new DecelerateInterpolator()).alpha(0.0F);
            // With no clocks the placeholder receives the full packed value, while the pager gets
            // 0.
            if (getClockCount() > 0) {
                viewPager.onFocusLost(0);
            } else nullClockView.onFocusLost(to);
            // Example: the stopwatch tab passes 9 = 0b1001, which gives fragId 2 and a 400 ms
            // delay. Only fragId 1 with ClockUtils.isAlarmInList set switches without delay.
            handler.postDelayed(new WorldClockPageSelectTask(this, fragId), (fragId == 1 && ClockUtils.isAlarmInList) ? 0: 400);

        } else {
            exitEditMode();
            if (listView != null) listView.onFocusLost(0);
            if (getActivity() != null) 
                ((ClockActivity) getActivity()).switchPage(fragId);
            handler.post(new WorldClockTabResetTask(this));
        }
    }

    /**
     * Inflates a missing list or pager, maps the pager's current clock id to its list position,
     * selects that row, and posts WorldFadeOutRunnable with the same position onto the list.
     */
    public void onPageSelect(Map map, AlarmEvent dragType) {
        if (listView == null) initListView();
        if (viewPager == null) initViewPager();
        int position = listView.positionOfId(viewPager.getCurId());
        listView.setSmartSelection(position);
        View posted = listView;
        posted.post(new WorldFadeOutRunnable(this, position));
    }

    /**
     * Returns true when a pending edit state was handled and false otherwise. In edit mode it is
     * always true, but edit mode is left only if the list is not in drag state 4 and has not
     * consumed the touch. Outside edit mode it is true only when list mode has an open swipe
     * delete button, which it closes.
     */
    @Override
    public boolean isEditing() {
        boolean r = true;
        if (editMode) {
            if (listView != null && listView.dragState != 4 && !listView.isTouchConsumed()) exitEditMode();
        } else {
            if (displayMode == WorldViewMode.LIST_VIEW && listView != null && listView.swipeOpen) listView.closeDeleteButton();
            else r = false;
        }
        return r;
    }

    /**
     * Gives the value onStop saves: the pager's current clock id in pager mode with a pager, -2 in
     * list mode, and -1 in pager mode before the pager exists.
     */
    public int getCurrentPageId() {
        return displayMode == WorldViewMode.VIEW_PAGER && viewPager != null ? viewPager.getCurId() : displayMode == WorldViewMode.LIST_VIEW ? -2 : -1;
    }

    /**
     * Reverses getCurrentPageId. A stored -2 selects list mode and inflates the list. A stored -1,
     * which is also the default when nothing was saved, keeps the current mode. Any other value
     * selects pager mode and moves to that clock id. ClockUtils.isWorldInList is set to match in
     * the list and pager cases.
     */
    public void restoreLastPage() {
        SharedPreferences sp = getActivity().getSharedPreferences("LastActivity", Context.MODE_PRIVATE);
        if (sp != null) {
            int last = sp.getInt("WorldClockPageStatus", -1);
            if (last == -2) {
                displayMode = WorldViewMode.LIST_VIEW;
                ClockUtils.isWorldInList = true;
                if (listView == null) initListView();
            } else if (last != -1) {
                displayMode = WorldViewMode.VIEW_PAGER;
                if (viewPager == null) initViewPager();
                if (viewPager != null) viewPager.setCurById(last);
                ClockUtils.isWorldInList = false;
            }
        }
    }

    /**
     * Handles request 1 when it returns Activity.RESULT_OK (-1). It builds a WorldClock from the
     * city extras, inserts it and reloads the rows, then posts SetCurrentRunnable with the id from
     * insertClock to run on a later pass of the main loop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && requestCode == 1) {
            Bundle cityInfo = data.getExtras();
            String cityId = cityInfo.getString("city_id");
            String cityName = cityInfo.getString("city_name");
            String timeZone = cityInfo.getString("city_time_zone");
            String coord = cityInfo.getString("city_coor");
            WorldClock wc = new WorldClock(cityId, cityName, timeZone, coord);
            int insertedId = WorldClockDb.insertClock(getActivity(), wc);
            loadData();
            handler.post(new SetCurrentRunnable(this, insertedId));
        }
    }

    /**
     * Tab clicks are ignored while the fragment is disabled or the list is in drag state 4. Each
     * tab selects its index on the tab bar and passes onPageFocusLost a packed value: alarm 5
     * gives fragId 1, stopwatch 9 gives 2, and timer 13 gives 3, each with transition type 0.
     */
    @Override
    public void onClick(View btn) {
        if (isEnabled()) {
            if ((listView == null || listView.dragState != 4)) {
                switch (btn.getId()) {
                    case R.id.tab_bar_alarm:
                        tabView.setSelect(1);
                        onPageFocusLost(5);
                        break;
                    case R.id.tab_bar_timer:
                        tabView.setSelect(3);
                        onPageFocusLost(13);
                        break;
                    case R.id.tab_bar_stopwatch:
                        tabView.setSelect(2);
                        onPageFocusLost(9);
                        break;
                }
            }
        }
    }

    /**
     * The observer watches the world clock content URI with its descendants and the auto_time
     * system setting without them. The receiver covers time, time zone, connectivity and location
     * broadcasts. onDestroy releases both.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActivity().getContentResolver().registerContentObserver(WorldClockColumns.CONTENT_URI, true, contentObserver);
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time"), false, contentObserver);
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.intent.action.TIME_SET");
        intent.addAction("android.intent.action.TIMEZONE_CHANGED");
        intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intent.addAction("com.draberen.get.location");
        // The location action is the app's own broadcast; from API 33 such a receiver states
        // whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(timeChangeReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(timeChangeReceiver, intent);
        }
    }

    /**
     * The order matters here. The stubs must be found before restoreLastPage, which may inflate
     * them. loadData must run before worldClocks.size() is read for the indicator. restoreLastPage
     * must run before refreshViews, so the saved mode decides which view is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        log("onCreateView()...");
        rootView = inflater.inflate(getLayoutId(), parent, false);
        editButton = (Button) rootView.findViewById(R.id.edit);
        editButton.setOnClickListener(new WorldClockEditClickListener(this));
        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new WorldAddClickListener(this));
        addButton = (ImageButton) rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new WorldAddCityClickListener(this));
        deleteButton = (Button) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new WorldDeleteClickListener(this));
        aboutButton = (ImageButton) rootView.findViewById(R.id.about);
        aboutButton.setOnClickListener(new AlarmHomeClickListener(this));
        titleView = (TextView) rootView.findViewById(R.id.title);
        if (Build.VERSION.SDK_INT > 16) {
            titleView.setShadowLayer(2f, 0f, 2f, Color.parseColor("#80000000"));
        }
        listStub = (ViewStub) rootView.findViewById(R.id.list_stub);
        nullClockStub = (ViewStub) rootView.findViewById(R.id.null_clock_stub);
        pagerStub = (ViewStub) rootView.findViewById(R.id.pager_stub);
        loadData();
        indicateView = (IndicateView) rootView.findViewById(R.id.indicate);
        indicateView.setCountAndIndex(worldClocks.size(), 0);
        tabView = (TabViewGroup) rootView.findViewById(R.id.tabview);
        tabView.setSelect(0);
        tabView.setTabViewListener(this);
        tabView.setClickable(isEnabled());
        tabView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tabView.setDrawingCacheEnabled(true);
        restoreLastPage();
        refreshViews(false);
        return rootView;
    }

    /**
     * The receiver field is cleared after unregistering, and the null check skips unregistering
     * once it has been cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        if (timeChangeReceiver != null) {
            getActivity().unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause()");
        ShakeDetector.getInstance().stop();
    }

    /**
     * The shake detector is started only when the list exists, and onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            listView.setHandSwitch(false);
            ShakeDetector.getInstance().start();
        }
    }

    @Override
    public void onStart() {
        log("onStart()...");
        super.onStart();
    }

    /**
     * Dismisses transient UI: the current pager item, edit mode, an open menu dialog and an open
     * delete button. It then saves getCurrentPageId under WorldClockPageStatus with commit, which
     * writes synchronously, for restoreLastPage to read on the next onCreateView.
     */
    @Override
    public void onStop() {
        log("onStop()...");
        super.onStop();
        if (displayMode == WorldViewMode.VIEW_PAGER && viewPager != null) {
            viewPager.dismissCurrent();
        }
        exitEditMode();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (displayMode == WorldViewMode.LIST_VIEW && listView != null) {
            listView.closeDeleteButton();
        }
        SharedPreferences sp = getActivity().getSharedPreferences("LastActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("WorldClockPageStatus", getCurrentPageId());
        editor.commit();
    }
}
