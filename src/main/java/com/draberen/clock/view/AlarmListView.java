/*
 * Shows the stored alarms as a scrolling list under a thin header row. It loads them from AlarmDao
 * into an in-memory list, which the adapter and the index and position helpers read. Item clicks
 * go to AlarmItemClickListener, and the static helpers either open the editor activity or pass a
 * chosen id to the AlarmListener. In select mode, entered and left through enterSelectMode and
 * exitSelectMode and reapplied to each row as it is drawn, alarm ids collect in selectedIds;
 * deleteSelectedAlarms removes them from storage and reports the new count to the
 * SelectionListener. focusPosition stores a row in selectedView, and getAnimSourceRects and the
 * show and hide control methods read that row, so focusPosition must run first.
 */
package com.draberen.clock.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.Alarm;
import com.draberen.clock.AlarmDao;
import com.draberen.clock.EditModeItem;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.activity.AddAlarm;
import com.draberen.clock.anim.AnimSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmListView extends ListView implements EditModeItem, FocusListener {

    /**
     * Read by drawChild on every draw, so rows bound after a mode change still match it;
     * enterSelectMode and exitSelectMode act only when it actually changes.
     */
    boolean inSelectMode = false;
    /**
     * Raw list of Alarm objects in cursor order; index i here is list position i + 1, because the
     * constructor adds one header row.
     */
    List alarms;
    /**
     * Holds Integer alarm ids, as deleteSelectedAlarms unboxes each entry; it is cleared after a
     * delete and on leaving select mode.
     */
    Set selectedIds;
    /**
     * Set by focusPosition; getAnimSourceRects, hideSmallAlarmControls and showSmallAlarmControls
     * do nothing with it unless it is a SmallAlarmClockViewGroup.
     */
    View selectedView;
    AlarmListener listener;
    int clickedPosition;
    /**
     * Starts as a DefaultSelectionListener bound to this view, so notifySelectionChanged has a
     * target before setSelectionListener is called.
     */
    private SelectionListener selectionListener;
    private AlarmListAdapter adapter;

    public AlarmListView(Context context) {
        this(context, null);
    }

    public AlarmListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The header is added before setAdapter, because ListView on older platform versions rejects
     * addHeaderView once an adapter is set; alarms is loaded before the adapter is built over this
     * view.
     */
    public AlarmListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alarms = new ArrayList();
        selectedIds = new HashSet();
        selectionListener = new DefaultSelectionListener(this);
        // Full-width (-1 is MATCH_PARENT), 2-pixel header row; it makes getHeaderViewsCount()
        // return 1, which is where the +1 position offsets elsewhere come from.
        TextView deviler = new TextView(getContext());
        deviler.setBackgroundResource(R.color.c_dfdfdf);
        deviler.setLayoutParams(new AbsListView.LayoutParams(-1, 2));
        addHeaderView(deviler);
        loadAlarms(AlarmDao.queryAll(getContext().getContentResolver()));
        adapter = new AlarmListAdapter(this, (byte) 0);
        setAdapter(adapter);
        setOnItemClickListener(new AlarmItemClickListener(this));
    }

    /**
     * Clears first so a reload replaces the list instead of appending to it; a null cursor leaves
     * the list empty, and the cursor is closed after reading, so the caller must not use it again.
     */
    private void loadAlarms(Cursor c) {
        alarms.clear();
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                alarms.add(new Alarm(c));
            }
            c.close();
        }
    }

    /**
     * Passes the alarm as a Parcelable under "intent.extra.alarm" and starts AddAlarm; the cast
     * means the view's context must be an Activity for the transition override to work.
     */
    static void openAlarmEditor(AlarmListView view, Alarm alarm) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent.extra.alarm", alarm);
        Intent intent = new Intent(view.getContext(), AddAlarm.class);
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
        ((Activity) view.getContext()).overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.anim_null);
    }

    /**
     * Does nothing when no AlarmListener has been set.
     */
    static void notifyAlarmSelected(AlarmListView view, int id) {
        if (view.listener != null) {
            view.listener.onAlarmSelected(id);
        }
    }

    /**
     * Only the children attached at this moment are told, and each gets mode 1 whatever
     * currentMode is.
     */
    @Override
    public final void onFocusGet(int currentMode) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof FocusListener) {
                ((FocusListener) item).onFocusGet(1);
            }
        }
    }

    public final void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Only the first call acts. Rows attached now switch with animation, and rows bound later are
     * switched without animation in drawChild.
     */
    @Override
    public final void enterSelectMode(boolean animated) {
        if (!inSelectMode) {
            inSelectMode = true;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof EditModeItem) {
                    EditModeItem child = (EditModeItem) getChildAt(i);
                    if (child != null) {
                        child.enterSelectMode(true);
                    }
                }
            }
        }
    }

    /**
     * Acts only in select mode with at least one id selected. The ids are copied into an int array
     * in HashSet order, so for {3, 7} the array has length 2 and either order. After the DAO
     * delete the set is cleared and the listener gets 0. The list is not reloaded here;
     * reloadContent does that.
     */
    @Override
    public final boolean deleteSelectedAlarms() {
        if (inSelectMode && selectedIds != null && selectedIds.size() != 0) {
            int[] ids = new int[selectedIds.size()];
            int i = 0;
            for (Iterator it = selectedIds.iterator(); it.hasNext(); i++) {
                ids[i] = ((Integer) it.next()).intValue();
            }
            AlarmDao.deleteAlarms(getContext(), ids);
            selectedIds.clear();
            notifySelectionChanged();
            return true;
        }
        return false;
    }

    /**
     * Reports the current number of selected ids.
     */
    public final void notifySelectionChanged() {
        selectionListener.onSelectionChanged(selectedIds.size());
    }

    @Override
    public final void onFocusLost(int currentMode) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof FocusListener) {
                ((FocusListener) item).onFocusLost(1);
            }
        }
    }

    /**
     * Only when leaving select mode are the selection cleared and the listener told 0.
     */
    @Override
    public final void exitSelectMode(boolean animated) {
        if (inSelectMode) {
            inSelectMode = false;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof EditModeItem) {
                    EditModeItem child = (EditModeItem) getChildAt(i);
                    if (child != null) {
                        child.exitSelectMode(true);
                    }
                }
            }
            selectedIds.clear();
            notifySelectionChanged();
        }
    }

    /**
     * Re-queries storage and rebuilds the alarm list before the adapter is told, so the rows it
     * binds read the new data.
     */
    public final void reloadContent() {
        Log.i("AlarmListView", "contentChanged");
        loadAlarms(AlarmDao.queryAll(getContext().getContentResolver()));
        adapter.notifyDataSetChanged();
    }

    /**
     * +1 skips the header: an alarm at index 2 selects list position 3, and an unknown id (-1)
     * selects position 0, the header.
     */
    public final void scrollToAlarmId(int id) {
        int position = findAlarmIndex(id);
        setSelection(position + 1);
    }

    /**
     * Visibility 4 (INVISIBLE) keeps the space for the holder and clock image, and 8 (GONE)
     * removes the switch from layout; the result is true whatever selectedView is.
     */
    public final boolean hideSmallAlarmControls() {
        if (this.selectedView instanceof SmallAlarmClockViewGroup) {
            SmallAlarmClockViewGroup item = (SmallAlarmClockViewGroup) this.selectedView;
            item.holder.setVisibility(4);
            item.clockImageGroup.setVisibility(4);
            item.switchButton.setVisibility(8);
        }
        return true;
    }

    /**
     * position is an index into alarms, excluding the header. It returns false with no scroll when
     * position is negative or there are no children, and true whenever a setSelection scroll was
     * requested.
     */
    public final boolean focusPosition(int position) {
        if (position < 0 || getChildCount() <= 0) {
            return false;
        }
        String.valueOf(new StringBuilder("setSuperClick,pos:").append(position).append(",fv:").append(getFirstVisiblePosition()).append(",lv:").append(getLastVisiblePosition()).append(",count:").append(alarms.size()));
        // The header only counts when it is still attached as the first child; once it scrolls
        // off, alarm rows start at child 0.
        int deviderCount = getChildAt(0) instanceof TextView ? getHeaderViewsCount() : 0;
        // True when the first child is partly scrolled above the top edge.
        boolean isMised = getChildAt(0).getTop() < 0;
        clickedPosition = position;
        boolean jump = false;
        // Number of visible alarm rows. Example: first 0, last 5, header shown gives 5 - 0 + 1 - 1
        // = 5.
        int visibleCount = (getLastVisiblePosition() - getFirstVisiblePosition()) + 1 - deviderCount;
        // Already on screen: alarm index p sits at list position p + 1, so its child index is p -
        // first + header count. With first 0, p = 3 gives child 4, and no scroll is needed.
        if (position < getLastVisiblePosition() && position >= getFirstVisiblePosition() - 1) {
            selectedView = getChildAt(position - getFirstVisiblePosition() + getHeaderViewsCount());
        } else if (position < alarms.size() - visibleCount) {
            // Enough rows remain below, so the alarm is scrolled to the top, and the first alarm
            // slot is taken as its row.
            jump = true;
            selectedView = getChildAt(deviderCount + 0);
            new StringBuilder("start setselection:").append(deviderCount + position);
            setSelection(getHeaderViewsCount() + position);
        } else if (!isMised) {
            // Near the end with the top row whole: the list scrolls to the last full page. With 10
            // alarms, 5 visible and p = 8, target = 5, the child is 8 - 5 + 1 = 4, and
            // setSelection(6) is called.
            jump = true;
            int target = alarms.size() - visibleCount;
            selectedView = getChildAt(position - (alarms.size() - visibleCount) + deviderCount);
            new StringBuilder("start setselection:").append(deviderCount + position);
            setSelection(getHeaderViewsCount() + target);
        } else {
            // Same as the case before, but the top row is clipped, so the target moves one row
            // further.
            jump = true;
            int target = (alarms.size() - visibleCount) + 1;
            selectedView = getChildAt(position - ((alarms.size() - visibleCount) + 1) + deviderCount);
            new StringBuilder("start setselection:").append(deviderCount + position);
            setSelection(getHeaderViewsCount() + target);
        }
        return jump;
    }

    /**
     * Reapplies the current mode to each EditModeItem without animation on every draw, so recycled
     * or newly bound rows never show the wrong mode.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!(child instanceof EditModeItem)) {
            return super.drawChild(canvas, child, drawingTime);
        }
        if (inSelectMode) {
            ((EditModeItem) child).enterSelectMode(false);
        } else {
            ((EditModeItem) child).exitSelectMode(false);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Linear scan that returns the first matching index into alarms, not a list position; -1 when
     * no alarm has the id.
     */
    public final int findAlarmIndex(int id) {
        int count = alarms.size();
        for (int i = 0; i < count; i++) {
            if (((Alarm) alarms.get(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null unless selectedView is a SmallAlarmClockViewGroup. The rectangles are in this
     * list's coordinates: the item's left and top are added, plus the holder's offsets for views
     * inside the holder. The returned AnimSource is also a Map.
     */
    public final Map getAnimSourceRects() {
        AnimSource states = null;
        if (this.selectedView instanceof SmallAlarmClockViewGroup) {
            SmallAlarmClockViewGroup item = (SmallAlarmClockViewGroup) this.selectedView;
            int top = item.getTop();
            int left = item.getLeft();
            // The clock image is a direct child of the item, so only the item offset is added.
            Rect statesf = new Rect(item.clockImage.getLeft() + left, top + item.clockImage.getTop(), (left + item.clockImage.getLeft()) + item.clockImage.getWidth(), (top + item.clockImage.getTop()) + item.clockImage.getHeight());
            // The time group sits inside holder, so both the item and holder offsets are added to
            // its own position.
            Rect states1f = new Rect(((item.holder.getLeft() + left) + item.alarmTimeGroup.getLeft()), ((item.holder.getTop() + top) + item.alarmTimeGroup.getTop()), (((item.holder.getLeft() + left) + item.alarmTimeGroup.getLeft()) + item.alarmTimeGroup.getWidth()), (((item.holder.getTop() + top) + item.alarmTimeGroup.getTop()) + item.alarmTimeGroup.getHeight()));
            // Width is the label width divided by its character count, about one character wide;
            // an empty label counts as one character.
            Rect states2f = new Rect(((item.holder.getLeft() + left) + item.alarmLabel.getLeft()), ((item.holder.getTop() + top) + item.alarmLabel.getTop()), (((item.holder.getLeft() + left) + item.alarmLabel.getLeft()) + item.alarmLabel.getWidth() / Math.max(1, item.alarmLabel.getText().length())), (((item.holder.getTop() + top) + item.alarmLabel.getTop()) + item.alarmLabel.getHeight()));
            // Same one-character width rule as the label, applied to the left-time text.
            Rect states3f = new Rect(((item.holder.getLeft() + left) + item.alarmLeftTime.getLeft()), ((item.holder.getTop() + top) + item.alarmLeftTime.getTop()), (((item.holder.getLeft() + left) + item.alarmLeftTime.getLeft()) + item.alarmLeftTime.getWidth() / item.alarmLeftTime.getText().length()), (((item.holder.getTop() + top) + item.alarmLeftTime.getTop()) + item.alarmLeftTime.getHeight()));
            Rect states4f = new Rect((item.switchButton.getLeft() + left), (item.switchButton.getTop() + top), (left + item.switchButton.getLeft()) + item.switchButton.getWidth(), (top + item.switchButton.getTop()) + item.switchButton.getHeight());
            states = new AnimSource();
            states.setClockImageRect(statesf);
            states.setAlarmTimeRect(states1f);
            states.setLabelRect(states2f);
            states.setLeftTimeRect(states3f);
            states.setSwitchRect(states4f);
            // Item top and left come from the first alarm row: child 1 while the header is
            // attached at child 0, otherwise child 0. This is not the selected row.
            if (getChildAt(0) instanceof TextView) {
                states.setItemTop(getChildAt(1).getTop());
                states.setItemLeft(getChildAt(1).getLeft());
            } else {
                states.setItemTop(getChildAt(0).getTop());
                states.setItemLeft(getChildAt(0).getLeft());
            }
            new StringBuilder("anim source:").append(states);
        }
        return states;
    }

    /**
     * Reverses hideSmallAlarmControls; 0 is VISIBLE.
     */
    public final void showSmallAlarmControls() {
        if (this.selectedView instanceof SmallAlarmClockViewGroup) {
            SmallAlarmClockViewGroup item = (SmallAlarmClockViewGroup) this.selectedView;
            item.holder.setVisibility(0);
            item.clockImageGroup.setVisibility(0);
            item.switchButton.setVisibility(0);
        }
    }

    /**
     * Focus is forwarded only on a real change and before the visibility is applied: VISIBLE (0)
     * means focus gained, anything else means focus lost.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            if (visibility == 0) {
                onFocusGet(0);
            } else {
                onFocusLost(0);
            }
        }
        super.setVisibility(visibility);
    }
}
