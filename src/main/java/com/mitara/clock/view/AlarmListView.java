/*
 * Shows alarms in a ListView with a thin header row, lets the user swipe a row right to reveal a
 * delete strip, and offers a multi-select edit mode. onTouchEvent drives the swipe. DOWN records
 * the touched row and its inner group (scrollView). MOVE decides once per gesture whether the drag
 * is a horizontal slide and shifts that group. UP or CANCEL then opens the strip with
 * openSlideDelete or closes it with restoreScroll. In edit mode, touches go first to a
 * FastSelector, and the selection is kept in selectedIds by alarm id, with its size pushed to a
 * PositionListener through updateSelectedCount.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClockApp;
import com.mitara.clock.EditableItem;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.Logger;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;
import com.mitara.clock.model.RectBounds;
import com.mitara.clock.fastselect.FastSelector;
import com.mitara.clock.fastselect.SelectorListener;
import com.mitara.clock.activity.AddAlarm;
import com.mitara.clock.view.dialog.AnimUtils;
import com.mitara.clock.view.dialog.PlanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Because of the header row added in initListView, ListView positions are one higher than indexes
 * into alarms, which is why several methods add or subtract getHeaderViewsCount().
 */
public class AlarmListView extends ListView implements SelectorListener, EditableItem, FocusCallback {

    /**
     * Tracks whether the delete strip currently shows its pressed background, so the background is
     * only swapped when the state actually changes.
     */
    private boolean delButtonDown;
    /**
     * Set by deleteWithAnimation; while true, onTouchEvent returns false for every non-edit touch.
     */
    boolean deleting;
    private AlarmListAdapter adapter;
    /**
     * Alarm index last passed to focusPosition.
     */
    int clickPosition;
    private PositionCallback callBack;
    private long downTime;// when event down .
    private float downX;
    private float downY;
    private MotionEvent lastEvent;
    /**
     * Horizontal drag in pixels since DOWN, positive to the right; on a slide, negative values are
     * clamped to 0 before use.
     */
    private int moveDistance;
    private Toast toast;
    /**
     * While set, a row is treated as held open. Touches then only test whether they fall in the
     * delete strip, and onFocusLost closes the row.
     */
    public boolean isInMiddle;
    boolean editMode = false;
    List<Alarm> alarms = new ArrayList<Alarm>();
    AbsListView.OnScrollListener scrollListener;
    /**
     * Ids of checked alarms, stored as Integer values taken from adapter.getItemId; delete casts
     * each element back to Integer.
     */
    Set selectedIds = new HashSet();
    /**
     * True until the first MOVE of a gesture decides between sliding and normal list handling. It
     * is set back to true while the finger is still within the touch slop.
     */
    private boolean firstMove = true;
    boolean isSlideOpen = false;
    /**
     * Placeholder until initListView reads the real display density; every dp-based threshold in
     * this class multiplies by it.
     */
    private float density = 2.0F;
    private int firstPosition;
    private FastSelector fastSelectHandler = new FastSelector(this);
    private PositionListener listener = new ListPositionListener(this);
    View selectedView;
    /**
     * Last scroll state seen by the list; slides only follow the finger while it is
     * SCROLL_STATE_IDLE (0).
     */
    int scrollState = 0;
    boolean scrolled;
    private BroadcastReceiver deleteReceiver = new DeleteAlarmReceiver(this);
    /**
     * Inner group of the touched row whose scrollX is animated; negative scrollX shifts the row
     * content right to uncover the strip.
     */
    LinearLayout scrollView;
    View touchedView;
    private int touchPosition;

    public AlarmListView(Context paramContext) {
        this(paramContext, null);
    }

    public AlarmListView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public AlarmListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initListView();
    }

    /**
     * Sets deleting first, so touches are ignored while the row animates. The row's inner group is
     * animated using its measured width and height, the delete icon fades out, and a
     * DeleteAnimationListener bound to this row is passed along.
     */
    private void deleteWithAnimation(SmallAlarmClockViewGroup paramSmallAlarmClockViewGroup)
    {
        ImageView localImageView = (ImageView)paramSmallAlarmClockViewGroup.findViewById(R.id.slide_delete);
        LinearLayout localLinearLayout = (LinearLayout)paramSmallAlarmClockViewGroup.findViewById(R.id.my_view_group);
        deleting = true;
        DeleteAnimationListener localAnimationListener = new DeleteAnimationListener(this, paramSmallAlarmClockViewGroup);
        ViewAnimations.slideInAndFadeIn(paramSmallAlarmClockViewGroup, localLinearLayout, localLinearLayout.getMeasuredWidth(), localLinearLayout.getMeasuredHeight(), false, localAnimationListener);
        ViewAnimations.fadeOut(localImageView);
    }

    /**
     * The alarm travels as a Parcelable under "intent.extra.alarm". The cast requires this view's
     * context to be an Activity; any other context throws ClassCastException.
     */
    void editAlarm(Alarm alarm) {
        Bundle args = new Bundle();
        args.putParcelable("intent.extra.alarm", alarm);
        Intent intent = new Intent(getContext(), AddAlarm.class);
        intent.putExtras(args);
        AnimUtils.startActivitySlideDown((Activity) getContext(), intent);
    }

    void log(String paramString)
    {
    }

    /**
     * The header is a full-width (-1 is MATCH_PARENT) view, 2 px tall, and it is added before
     * setAdapter, which older ListView versions require. Item click and long-click handlers are
     * built on this view.
     */
    private void initListView()
    {
        log("initListView()...");
        // Replaces the 2.0 default; with density 3.0, the 113.5 dp slide width becomes 340 px in
        // openSlideDelete.
        density = getResources().getDisplayMetrics().density;
        TextView localTextView = new TextView(getContext());
        localTextView.setBackgroundResource(R.color.c_dfdfdf);
        localTextView.setLayoutParams(new AbsListView.LayoutParams(-1, 2));
        addHeaderView(localTextView);
        adapter = new AlarmListAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(new ItemClickHandler(this));
        setOnItemLongClickListener(new ItemLongClickHandler(this));
    }

    /**
     * Does nothing when no PositionCallback was set through setCallBack.
     */
    final void notifyCallBack(int paramInt) {
        if (callBack != null) {
            callBack.onPositionChanged(paramInt);
        }
    }

    /**
     * Runs two animators together for 150 ms with deceleration. One moves the row group from its
     * current scrollX to -113.5 dp (at density 2 that is -227 px). The other brings the delete
     * layout's scrollX to 0. Returns early when no row group is tracked.
     */
    private void openSlideDelete() {
        if (getScrollView() == null) {
            return;
        }
        ValueAnimator localValueAnimator1 = ValueAnimator.ofInt(new int[] { scrollView.getScrollX(), -(int) (113.5D * density) });
        localValueAnimator1.addUpdateListener(new ScrollOffsetUpdater(this));
        View localView = ((SmallAlarmClockViewGroup) touchedView).getSlideDeleteLayout();
        ValueAnimator localValueAnimator2 = ValueAnimator.ofInt(new int[] {
                localView.getScrollX(), -(int) (0.0F * density) });
        localValueAnimator2.addUpdateListener(new ViewScrollUpdater(this, localView));
        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.setDuration(150L);
        localAnimatorSet.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
        localAnimatorSet.playTogether(new Animator[] { localValueAnimator1, localValueAnimator2 });
        localAnimatorSet.addListener(new AnimatorEndFlagListener(this));
        localAnimatorSet.start();
    }

    /**
     * A single Toast is created lazily and reused, so repeated calls replace the shown text
     * instead of queueing new toasts.
     */
    final void showToast(final int paramInt) {
        if (toast == null) {
            toast = Toast.makeText(ClockApp.getInstance(), paramInt, Toast.LENGTH_SHORT);
        }
        toast.setText(paramInt);
        toast.show();
    }

    private void setDelButtonDown(SmallAlarmClockViewGroup paramSmallAlarmClockViewGroup) {
        if (!delButtonDown) {
            paramSmallAlarmClockViewGroup.getSlideDeleteLeft().setBackgroundResource(R.drawable.slide_delete_down);
            delButtonDown = true;
        }
    }

    private void setDelButtonUp(SmallAlarmClockViewGroup paramSmallAlarmClockViewGroup) {
        if (delButtonDown) {
            paramSmallAlarmClockViewGroup.getSlideDeleteLeft().setBackgroundResource(R.drawable.slide_delete);
            delButtonDown = false;
        }
    }

    /**
     * Forwards focus to every child row that implements FocusCallback, always passing 1 whatever
     * value arrived.
     */
    @Override
    public void onFocusGet(int paramInt) {
        int j = getChildCount();
        for (int i = 0; i < j; i++) {
            View localView = getChildAt(i);
            if ((localView instanceof FocusCallback)) {
                ((FocusCallback) localView).onFocusGet(1);
            }
        }
    }

    /**
     * Decides which visible child is the row for alarm index paramInt and, if it is off screen,
     * scrolls so it becomes visible. Returns true only when setSelection was called. Example: 10
     * alarms, header visible, visible positions 0..5, so mVisibleRectCount = 5-0+1-1 = 5. For
     * paramInt 3, the row is already shown and selectedView is child 3-0+1 = 4. For paramInt 7, it
     * is at or past 10-5 = 5, so the list selects position 1+5 = 6 and selectedView is child 7-5+1
     * = 3.
     */
    public boolean focusPosition(int paramInt) {
        boolean bool = false;
        if ((paramInt > -1) && (getChildCount() > 0)) {
            log(new StringBuilder().append("setSuperClick,pos:").append(paramInt).append(",fv:")
                    .append(getFirstVisiblePosition()).append(",lv:")
                    .append(getLastVisiblePosition()).append(",count:")
                    .append(alarms.size()).toString());

            int headerCount;
            // The header only counts when it is actually the first child on screen; once it has
            // scrolled off, children map directly to positions.
            if ((getChildAt(0) instanceof TextView)) {
                headerCount = getHeaderViewsCount();
            } else {
                headerCount = 0;
            }
            int partialFirst;
            // A first row cut off at the top shifts the end-of-list calculation by one more row.
            if (getChildAt(0).getTop() < 0) {
                partialFirst = 1;
            } else {
                partialFirst = 0;
            }
            int newPos = headerCount;
            clickPosition = paramInt;
            int lastVisiblePosition = getLastVisiblePosition();
            int firstVisiblePosition = getFirstVisiblePosition();
            int mVisibleRectCount = lastVisiblePosition - firstVisiblePosition + 1 - headerCount;
            if ((paramInt < getLastVisiblePosition())
                    && (paramInt >= getFirstVisiblePosition() - 1)) {
                selectedView = getChildAt(paramInt - getFirstVisiblePosition()
                        + getHeaderViewsCount());
            } else if (paramInt >= alarms.size() - mVisibleRectCount) {
                selectedView = getChildAt(paramInt - (partialFirst + (alarms.size() - mVisibleRectCount)) + headerCount);
                int pos2set = partialFirst + (alarms.size() - mVisibleRectCount);
                log(new StringBuilder().append("start setselection:").append(newPos + paramInt)
                        .toString());
                setSelection(getHeaderViewsCount() + pos2set);
                log("end setselection:");
                bool = true;
            } else {
                // Any other target is scrolled to the top, so it will become the first row after
                // the header.
                selectedView = getChildAt(0 + headerCount);
                int pos2set = paramInt;
                log(new StringBuilder().append("start setselection:").append(newPos + paramInt)
                        .toString());
                setSelection(getHeaderViewsCount() + pos2set);
                log("end setselection:");
                bool = true;
            }
        }

        return bool;
    }

    @Override
    public void onFocusLost(int paramInt) {
        // Closes any row held open before forwarding, so a hidden list never keeps a revealed
        // delete strip.
        if (isInMiddle)
            restoreScroll();
        int j = getChildCount();
        for (int i = 0; i < j; i++) {
            View localView = getChildAt(i);
            if ((localView instanceof FocusCallback))
                ((FocusCallback) localView).onFocusLost(1);
        }
    }

    @Override
    public int getPositionAt(MotionEvent paramMotionEvent)
    {
        // Returns an alarm index. Touches off any row give INVALID_POSITION (-1), so with one
        // header this yields -2.
        return pointToPosition((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY()) - getHeaderViewsCount();
    }

    /**
     * Linear scan that returns the first index whose alarm id matches, or -1 when there is none.
     */
    public int getPositionById(int paramInt)
    {
        int i = 0;
        while (true) {
            int j = alarms.size();
            if (i >= j)
                break;
            if (alarms.get(i).id == paramInt)
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Animates only when the row is offset: scrollX goes from its current value to 0 over 200 ms
     * with deceleration, applied by ListScrollUpdateListener, with ListAnimationListener attached.
     */
    public void restoreScroll() {
        if (getScrollView() != null) {
            int i = getScrollView().getScrollX();
            if (i != 0) {
                ValueAnimator localValueAnimator = ValueAnimator.ofInt(new int[] { i, 0 });
                localValueAnimator.setDuration(200L);
                Interpolator localInterpolator = AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.decelerate_interpolator);
                localValueAnimator.setInterpolator(localInterpolator);
                localValueAnimator.addUpdateListener(new ListScrollUpdateListener(this));
                localValueAnimator.addListener(new ListAnimationListener(this));
                localValueAnimator.start();
            }
        }
    }

    // Jumps back to the closed position without animation and clears the slide state.
    public void resetScroll() {
        // State is cleared only when the row was actually offset; with scrollX already 0,
        // scrolled, isInMiddle and the tracked views are left as they are.
        if (getScrollView() != null && getScrollView().getScrollX() != 0) {
            getScrollView().scrollTo(0, 0);
            scrolled = false;
            isInMiddle = false;
            scrollView = null;
            touchedView = null;
        }
    }

    @Override
    public void setVisibility(int paramInt)
    {
        log("setVisibility");
        // Focus callbacks fire only on a real change: VISIBLE (0) calls onFocusGet and any other
        // value calls onFocusLost, before the visibility is applied.
        if (getVisibility() != paramInt)
            if (paramInt == 0) {
                onFocusGet(0);
            } else {
                onFocusLost(0);
            }
        super.setVisibility(paramInt);
    }

    public boolean isTouchConsumed() {
        boolean bool;
        if (fastSelectHandler != null)
            bool = fastSelectHandler.isTouchConsumed();
        else
            bool = false;
        return bool;
    }

    public void setAlarms(List paramList) {
        // Replaces the list reference without copying and tells the adapter to rebuild the visible
        // rows.
        alarms = paramList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enterEdit(boolean paramBoolean)
    {
        log("enterEdit()...");
        // Repeated calls while already in edit mode do nothing.
        if (!editMode) {
            editMode = true;
            // A row is mid-touch, so a CANCEL copied from the last event ends the list's current
            // gesture and the row is animated closed. The selection-mode task is then delayed by
            // 200 ms, the same length as restoreScroll's animation.
            if (getScrollView() != null) {
                MotionEvent localMotionEvent = MotionEvent.obtain(lastEvent);
                localMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(localMotionEvent);
                restoreScroll();
            }
            postDelayed(new EnterSelectionModeTask(this), getScrollView() == null ? 0L : 200L);
        }
    }

    /**
     * Hides the time holder, clock image group and switch of the row chosen by focusPosition; the
     * maps and event are not read. Always returns true.
     */
    public boolean hideSelectedItems(Map paramMap, AlarmEvent paramAlarmEvent) {
        if ((selectedView instanceof SmallAlarmClockViewGroup)) {
            SmallAlarmClockViewGroup localSmallAlarmClockViewGroup = (SmallAlarmClockViewGroup) selectedView;
            localSmallAlarmClockViewGroup.holder.setVisibility(View.INVISIBLE);
            localSmallAlarmClockViewGroup.clockImageGroup
                    .setVisibility(View.INVISIBLE);
            localSmallAlarmClockViewGroup.switchButton.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public Rect getScrollDownRect() {
        int i = 0;
        int j = getChildCount();
        for (int k = 0; k < j; k++) {
            View localView = getChildAt(k);
            if ((localView instanceof SmallAlarmClockViewGroup)) {
                i = localView.getHeight();
            }
        }
        int m = getPaddingBottom();
        int n = getBottom();
        return new Rect(0, n - m - i, 0, n - m);
    }

    @Override
    public Rect getScrollUpRect() {
        int i = 0;
        int j = getChildCount();
        for (int k = 0; k < j; k++) {
            View localView = getChildAt(k);
            if ((localView instanceof SmallAlarmClockViewGroup)) {
                i = localView.getHeight();
            }
        }
        int m = getPaddingTop();
        int n = getTop();
        return new Rect(0, n + m, 0, n + m + i);
    }

    public View getScrollView() {
        return scrollView;
    }

    public int getSelectedSize() {
        return selectedIds.size();
    }

    public void showSelectedItems(Map paramMap, AlarmEvent paramAlarmEvent) {
        if ((selectedView instanceof SmallAlarmClockViewGroup)) {
            SmallAlarmClockViewGroup localSmallAlarmClockViewGroup = (SmallAlarmClockViewGroup) selectedView;
            localSmallAlarmClockViewGroup.holder.setVisibility(View.VISIBLE);
            localSmallAlarmClockViewGroup.clockImageGroup
                    .setVisibility(View.VISIBLE);
            localSmallAlarmClockViewGroup.switchButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasSelected() {
        boolean check;
        // True only when at least one alarm id is selected.
        if (selectedIds == null || alarms == null || selectedIds.size() <= 0) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    @Override
    public void editOver(boolean paramBoolean)
    {
        log("editOver()...");
        // Leaving edit mode tells every visible EditableItem child to leave it too, then empties
        // the selection and reports a count of 0.
        if (editMode) {
            editMode = false;
            for (int i = 0; i < getChildCount(); i++) {
                if ((getChildAt(i) instanceof EditableItem)) {
                    EditableItem localEditableItem = (EditableItem) getChildAt(i);
                    if (localEditableItem != null) {
                        localEditableItem.editOver(true);
                    }
                }
            }
            selectedIds.clear();
            updateSelectedCount();
        }
    }

    @Override
    public boolean delete(boolean paramBoolean)
    {
        log("delete()...");
        boolean bool = false;
        // Returns false, changing nothing, unless edit mode is on and at least one id is selected.
        if ((editMode) && (selectedIds != null) && (selectedIds.size() != 0)) {
            // The selected ids are copied into an int array in the set's iteration order, and that
            // array is passed to AlarmStore.deleteAlarms. The selection is cleared afterwards, so
            // the listener sees 0.
            int[] arrayOfInt = new int[selectedIds.size()];
            Iterator localIterator = selectedIds.iterator();
            for (int i = 0; localIterator.hasNext(); i++) {
                Integer localInteger = (Integer) localIterator.next();
                arrayOfInt[i] = localInteger.intValue();
            }
            AlarmStore.deleteAlarms(this.getContext(), arrayOfInt);
            selectedIds.clear();
            updateSelectedCount();
            bool = true;
        }
        return bool;
    }


    @Override
    public boolean canScrollBy(int paramInt) {
        boolean bool = true;
        if (paramInt > 0) {
            if (getChildCount() > 0) {
                View localView2 = getChildAt(getChildCount() - 1);
                if ((getLastVisiblePosition() == getCount() - 1)
                        && (localView2.getBottom() <= getBottom() + getPaddingBottom()))
                    bool = false;
            }
        } else {
            if (getChildCount() > 0) {
                View localView1 = getChildAt(0);
                if ((getFirstVisiblePosition() == 0)
                        && (localView1.getTop() >= getTop() + getPaddingTop()))
                    bool = false;
            }
        }
        return bool;
    }

    @Override
    protected boolean drawChild(Canvas paramCanvas, View paramView, long paramLong)
    {
        // Every draw pushes the current edit state into each editable row, so rows recycled or
        // created after enterEdit or editOver still match editMode.
        if ((paramView instanceof EditableItem)) {
            if (editMode)
                ((EditableItem) paramView).enterEdit(false);
            else
                ((EditableItem) paramView).editOver(false);
        }else
            return super.drawChild(paramCanvas, paramView, paramLong);

        return super.drawChild(paramCanvas, paramView, paramLong);
    }

    /**
     * Builds an AnimationBounds for the row chosen by focusPosition, giving the positions of its
     * clock image, time group, label, left-time text and switch in this list's coordinates.
     * Returns null when no such row is selected.
     */
    public Map getTransformSource() {
        AnimationBounds anim = null;
        if ((selectedView instanceof SmallAlarmClockViewGroup)) {
            SmallAlarmClockViewGroup selectedGroup = (SmallAlarmClockViewGroup) selectedView;
            // set item view
            int top = selectedGroup.getTop() - PlanUtils.dpToPx(1.0F);
            // Nested views add their parents' offsets, since each getTop or getLeft is relative to
            // its direct parent.
            int left = selectedGroup.getLeft();

            // for alarm view
            int ivTop = top + selectedGroup.clockImage.getTop();
            int ivLeft = left + selectedGroup.clockImage.getLeft();
            int ivBottom = ivTop + selectedGroup.clockImage.getHeight();
            int ivRight = ivLeft + selectedGroup.clockImage.getWidth();
            RectBounds iconBound = new RectBounds(ivLeft, ivTop, ivRight, ivBottom);

            int timeTop = top + selectedGroup.holder.getTop() + selectedGroup.alarmTimeGroup.getTop();
            int timeLeft = left + selectedGroup.holder.getLeft() + selectedGroup.alarmTimeGroup.getLeft();
            int timeBottom = timeTop + selectedGroup.alarmTimeGroup.getHeight();
            int timeRight = timeLeft + selectedGroup.alarmTimeGroup.getWidth();
            RectBounds timeBound = new RectBounds(timeLeft, timeTop, timeRight, timeBottom);

            // label view
            int labelTop = top + selectedGroup.holder.getTop() + selectedGroup.labelView.getTop();
            int labelLeft = left + selectedGroup.holder.getLeft() + selectedGroup.labelView.getLeft();
            int labelBottom = labelTop + selectedGroup.labelView.getHeight();
            // The label box is cut to the width of one character on average: a 200 px label
            // reading "Wake" ends 50 px from its left edge. Math.max keeps an empty label from
            // dividing by zero.
            int labelRight = labelLeft + selectedGroup.labelView.getWidth() / Math.max(1, selectedGroup.labelView.getText().length());
            RectBounds labelBound = new RectBounds(labelLeft, labelTop, labelRight, labelBottom);

            // left time view
            int leftTop = top + selectedGroup.holder.getTop() + selectedGroup.leftTimeView.getTop();
            int leftLeft = left + selectedGroup.holder.getLeft() + selectedGroup.leftTimeView.getLeft();
            int leftBottom = leftTop + selectedGroup.leftTimeView.getHeight();
            int leftRight = leftLeft + selectedGroup.leftTimeView.getWidth();
            RectBounds bound = new RectBounds(leftLeft, leftTop, leftRight, leftBottom);

            // item switch
            int bThumbTop = top + selectedGroup.switchButton.getTop();
            int bThumbLeft = left + selectedGroup.switchButton.getLeft();
            int bThumbBottom = bThumbTop + selectedGroup.switchButton.getHeight();
            int bThumbRight = bThumbLeft + selectedGroup.switchButton.getWidth();
            RectBounds switchBtnBounds = new RectBounds(bThumbLeft, bThumbTop,
                    bThumbRight, bThumbBottom);

            anim = new AnimationBounds();
            anim.setClock(iconBound);
            anim.setAlarmTimeGroup(timeBound);
            anim.setAlarmLabel(labelBound);
            anim.setAlarmLeftTime(bound);
            anim.setAlarmSwitcher(switchBtnBounds);
            // Compensation uses the first alarm row on screen, skipping the header when the header
            // is the first child.
            if ((getChildAt(0) instanceof TextView)) {
                anim.setTopCompensate(getChildAt(1).getTop());
                anim.setLeftCompensate(getChildAt(1).getLeft());
            } else {
                anim.setTopCompensate(getChildAt(0).getTop());
                anim.setLeftCompensate(getChildAt(0).getLeft());
            }

            log(new StringBuilder().append("anim source:").append(anim)
                    .toString());
        }
        return anim;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver lives only while the view is attached; onDetachedFromWindow removes it.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.draberen.clock.deletealarm");
        // On API 33 and above, registration uses the not-exported flag, so only broadcasts from
        // this app are delivered.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(deleteReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(deleteReceiver, localIntentFilter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is dropped so detaching never fails.
        try {
            getContext().unregisterReceiver(deleteReceiver);
        } catch (Exception localException) {
        }
    }

    @Override
    public void onSmoothScrollEnd()
    {
        Logger.log("FastSelector", "stopScroll");
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        boolean bool = true;
        int action = paramMotionEvent.getAction();
        // Kept so enterEdit can copy it into a synthetic CANCEL.
        lastEvent = paramMotionEvent;
        if (editMode) {
            // Secondary pointer-down events are not passed on in edit mode
            if (action != MotionEvent.ACTION_POINTER_2_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
                // The FastSelector gets the first chance; the ListView only handles events the
                // selector did not consume.
                bool = fastSelectHandler.onTouchEvent(paramMotionEvent);
                log(new StringBuilder().append("action:").append(action)
                        .append(",handleFastSelect:").append(bool).toString());
                if (bool) {
                    bool = true;
                } else {
                    bool = super.onTouchEvent(paramMotionEvent);
                }
            }
            return bool;
        }

        // While a row is animating closed or being deleted, touches are refused.
        if (scrolled || deleting) {
            return false;
        }

        switch (action) {
            default:
                return super.onTouchEvent(paramMotionEvent);
            case MotionEvent.ACTION_DOWN:
                try {
                    downX = paramMotionEvent.getX();
                    downY = paramMotionEvent.getY();
                    // With a row held open, a press inside the strip from the row's left edge to
                    // 113.5 dp (227 px at density 2, rounded by +0.5) shows the pressed strip. A
                    // press elsewhere closes the row, and returning false on DOWN stops the rest
                    // of this gesture from reaching the view.
                    if (isInMiddle) {
                        if (touchedView != null) {
                            Rect localRect4 = new Rect();
                            touchedView.getHitRect(localRect4);
                            localRect4.right = (int) (density * 113.5D + 0.5D);
                            if (localRect4.contains((int) paramMotionEvent.getX(),
                                    (int) paramMotionEvent.getY()))
                                setDelButtonDown((SmallAlarmClockViewGroup) touchedView);
                            else {
                                restoreScroll();
                                bool = false;
                            }
                        }
                        return bool;
                    } else {
                        firstMove = true;
                        isSlideOpen = false;
                        // pointToPosition gives -1 off any row; getChildAt then returns null,
                        // which fails the instanceof check and leaves touchedView null.
                        touchPosition = pointToPosition((int) downX, (int) downY);
                        firstPosition = getFirstVisiblePosition();
                        touchedView = getChildAt(touchPosition - firstPosition);
                        if ((touchedView instanceof SmallAlarmClockViewGroup)) {
                            SmallAlarmClockViewGroup smallAlarmClockViewGroup = (SmallAlarmClockViewGroup) touchedView;
                            scrollView = smallAlarmClockViewGroup.getViewGroup();
                        } else {
                            touchedView = null;
                        }
                        // Used by MOVE to show the pressed highlight only after the finger has
                        // rested for more than 80 ms.
                        downTime = paramMotionEvent.getEventTime();
                    }
                } catch (Exception localException1) {
                    Logger.log("AlarmListView", "Exception when touch down",
                            localException1);
                }
                break;
            // CANCEL follows the same rules as UP, except that a held-open row is only closed,
            // never deleted.
            case MotionEvent.ACTION_CANCEL:
                if (touchedView == null) {
                    return super.onTouchEvent(paramMotionEvent);
                }
                if (isInMiddle) {
                    if (touchedView != null) {
                        Rect localRect3 = new Rect();
                        touchedView.getHitRect(localRect3);
                        localRect3.right = (int) (density * 113.5D + 0.5D);
                        if (localRect3.contains((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY())) {
                            setDelButtonUp((SmallAlarmClockViewGroup) touchedView);
                            restoreScroll();
                        } else {
                            restoreScroll();
                        }
                    }
                    this.isInMiddle = false;
                    return bool;
                } else if (!firstMove) {
                    if (isSlideOpen) {
                        // A slide must pass 50 dp (100 px at density 2) to snap open; shorter
                        // slides spring back.
                        int i = (int) (50.0F * density);
                        if (moveDistance > i)
                            openSlideDelete();
                        else
                            restoreScroll();
                        return bool;
                    } else {
                        touchedView.setActivated(false);
                        return super.onTouchEvent(paramMotionEvent);
                    }
                } else if ((paramMotionEvent.getX() > 0.0F) && (touchedView != null)) {
                    View localView = touchedView;
                    localView.setActivated(true);
                    if (((SmallAlarmClockViewGroup) touchedView).getAlarm() != null)
                        postDelayed(new ClearActivatedTaskAlt(this, localView), 700L);
                }
                return super.onTouchEvent(paramMotionEvent);
            case MotionEvent.ACTION_MOVE:
                if (touchedView == null) {
                    return super.onTouchEvent(paramMotionEvent);
                }
                SmallAlarmClockViewGroup smallAlarmClockViewGroup = (SmallAlarmClockViewGroup) touchedView;
                // While a row is held open, moves are consumed without scrolling the list. Leaving
                // the strip resets the pressed strip so a later UP outside it does not delete.
                if (isInMiddle) {
                    if (touchedView != null) {
                        Rect localRect1 = new Rect();
                        touchedView.getHitRect(localRect1);
                        localRect1.right = (int) (density * 113.5D + 0.5D);
                        if (!localRect1.contains((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY())) {
                            setDelButtonUp(smallAlarmClockViewGroup);
                        }
                    }
                    Logger.log("AlarmListView", "touch MOVE mIsInMiddle return");
                    return bool;
                } else {
                    moveDistance = (int) (paramMotionEvent.getX() - downX);
                    // Touch slop of 5 dp, 10 px at density 2.
                    int j = (int) (5.0F * density);
                    try {
                        if (firstMove) {
                            firstMove = false;
                            if (!isSlideOpen) {
                                // A slide starts only when the drag is more horizontal than
                                // vertical, goes right by more than the slop, and the row's
                                // checkbox is hidden, which keeps slides off while the edit-mode
                                // checkboxes show.
                                if ((Math.abs(paramMotionEvent.getY() - downY) < Math.abs(paramMotionEvent.getX() - downX)) && (smallAlarmClockViewGroup.getCheckbox().getVisibility() != View.VISIBLE) && (moveDistance > j)) {
                                    smallAlarmClockViewGroup.setActivated(false);
                                    isSlideOpen = true;
                                } else {
                                    isSlideOpen = false;
                                    if ((Math.abs(moveDistance) >= j) || (Math.abs(paramMotionEvent.getY() - downY) >= j)) {
                                        smallAlarmClockViewGroup.setActivated(false);
                                    } else {
                                        // Still inside the slop in both axes, so the decision
                                        // waits for the next MOVE.
                                        firstMove = true;
                                        if (paramMotionEvent.getEventTime() - downTime > 80) {
                                            smallAlarmClockViewGroup.setActivated(true);
                                        }
                                    }
                                }
                            } else if (moveDistance <= 0) {
                                isSlideOpen = false;
                            }
                        }
                        if ((isSlideOpen) && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
                            float f2 = 360.0F * density;
                            float f1;
                            // Up to 113.5 dp, the row follows the finger one to one. Between that
                            // and 360 dp it moves only a fifth of the extra distance: at density
                            // 2, a drag of 327 px gives 227 + 100/5 = 247 px. Past 360 dp, the
                            // offset is not updated.
                            if (moveDistance < 113.5D * density) {
                                if (moveDistance < 0) {
                                    moveDistance = 0;
                                }
                                scrollView.scrollTo(-moveDistance, 0);
                            } else if ((moveDistance >= 113.5D * density) && (moveDistance <= f2)) {
                                f1 = 113.5F * density + (moveDistance - 113.5F * density) / 5.0F;
                                scrollView.scrollTo(-(int) f1, 0);
                            }
                            return bool;
                        } else {
                            return super.onTouchEvent(paramMotionEvent);
                        }
                    } catch (Exception localException2) {
                        Logger.log("AlarmListView", "Exception when move", localException2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedView == null) {
                    return super.onTouchEvent(paramMotionEvent);
                }
                // With a row held open, a release inside the strip deletes that row with animation
                // and a release elsewhere closes it. Either way, the held-open state ends.
                if (isInMiddle) {
                    if (touchedView != null) {
                        Rect localRect2 = new Rect();
                        touchedView.getHitRect(localRect2);
                        localRect2.right = (int) (density * 113.5D + 0.5D);
                        if (localRect2.contains((int) paramMotionEvent.getX(),
                                (int) paramMotionEvent.getY())) {
                            setDelButtonUp((SmallAlarmClockViewGroup) touchedView);
                            deleteWithAnimation((SmallAlarmClockViewGroup) touchedView);
                        } else {
                            restoreScroll();
                        }
                    }
                    isInMiddle = false;
                    return bool;
                } else {
                    if (!firstMove) {
                        // Unlike CANCEL, the snap decision also requires the list to be idle;
                        // otherwise the row's highlight is cleared and the ListView handles the
                        // release.
                        if (isSlideOpen && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
                            int i = (int) (50.0F * density);
                            if (moveDistance > i) {
                                openSlideDelete();
                            } else {
                                restoreScroll();
                            }
                            return bool;
                        } else {
                            touchedView.setActivated(false);
                            return super.onTouchEvent(paramMotionEvent);
                        }
                    } else if ((paramMotionEvent.getX() > 0.0F) && (touchedView != null)) {
                        View localView = touchedView;
                        localView.setActivated(true);

                        if (((SmallAlarmClockViewGroup) touchedView).getAlarm() != null)
                            postDelayed(new ClearActivatedTask(this, localView), 700L);
                    }

                    return super.onTouchEvent(paramMotionEvent);
                }
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    public void setCallBack(PositionCallback paramCallBack) {
        this.callBack = paramCallBack;
    }

    public void setCurByID(int paramInt) {
        // The +1 skips the header row; an unknown id gives -1 + 1 = 0, which selects the header at
        // the top.
        setSelection(getPositionById(paramInt) + 1);
    }

    /**
     * Keeps the selection by alarm id instead of ListView's own checked state, which is not
     * touched. paramInt is an adapter position, and the matching visible row's checkbox is updated
     * to match.
     */
    @Override
    public void setItemChecked(int paramInt, boolean paramBoolean)
    {
        if ((selectedIds == null) || (adapter == null)) {
            return;
        }
        int j = (int) adapter.getItemId(paramInt);
        for (int i = 0; i < getChildCount(); i++) {
            View localView = getChildAt(i);
            if ((localView instanceof SmallAlarmClockViewGroup)) {
                SmallAlarmClockViewGroup localSmallAlarmClockViewGroup = (SmallAlarmClockViewGroup) localView;
                if (localSmallAlarmClockViewGroup.getAlarm().id == j) {
                    localSmallAlarmClockViewGroup.checkBox.setChecked(paramBoolean);
                }
            }
        }
        // Ids below 0 update the checkboxes but never enter selectedIds; the count is reported
        // either way.
        if (j > -1) {
            if (paramBoolean)
                selectedIds.add(Integer.valueOf(j));
            else {
                selectedIds.remove(Integer.valueOf(j));
            }
        }
        updateSelectedCount();
    }

    public void setListener(PositionListener paramListener) {
        listener = paramListener;
    }

    @Override
    public boolean isItemChecked(int paramInt)
    {
        // Membership is by the adapter's item id, so it does not depend on where the alarm sits in
        // the list.
        boolean result = false;
        if ((selectedIds != null) && (selectedIds.size() > 0))
            result = selectedIds.contains(Integer.valueOf((int) adapter.getItemId(paramInt)));
        return result;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener paramOnScrollListener) {
        // The caller's listener is only stored in scrollListener; the ListView itself always
        // receives a ScrollStateListener built on this view.
        scrollListener = paramOnScrollListener;
        super.setOnScrollListener(new ScrollStateListener(this));
    }

    @Override
    public boolean shouldHandleTouch(MotionEvent event) {
        // Only the first row child is examined, because of the break. The result is true when the
        // touch x lies within that row's checkbox column, and false when there are no rows.
        int childs = getChildCount();
        boolean shouldHandle = false;
        for (int i = 0; i < childs; i++) {
            View child = getChildAt(i);
            if (child instanceof SmallAlarmClockViewGroup) {
                SmallAlarmClockViewGroup item = (SmallAlarmClockViewGroup) child;
                int left = item.getLeft() + item.checkBox.getLeft();
                int right = left + item.checkBox.getWidth();
                int x = (int) event.getX();
                shouldHandle = (x >= left && x <= right);
                break;
            }
        }

        return shouldHandle;
    }

    public void setSmartSelection(int position) {
        log(new StringBuilder().append("setSmartSelectionById,postion+")
                .append(position).append(",getFirstVisiblePosition:")
                .append(getFirstVisiblePosition()).append(",getLastVisiblePosition:")
                .append(getLastVisiblePosition()).toString());

        // Positions already on screen cause no jump; only off-screen positions are selected.
        if ((position < getFirstVisiblePosition())
                || (position > getLastVisiblePosition()))
            setSelection(position);
    }

    @Override
    public void smoothScrollBy2(int paramInt1, int paramInt2) {
        // Zero distance is skipped, so no smooth scroll is started and no redraw is requested.
        if (paramInt1 != 0) {
            Logger.log("FastSelector", new StringBuilder().append("startScroll, distance:")
                    .append(paramInt1).append(", duration:").append(paramInt2)
                    .toString());
            smoothScrollBy(paramInt1, paramInt2);
            invalidate();
        }
    }

    public void updateSelectedCount() {
        // Reports the selection size to the current PositionListener: a ListPositionListener by
        // default, or whatever setListener installed.
        listener.onPositionChanged(selectedIds.size());
    }
}
