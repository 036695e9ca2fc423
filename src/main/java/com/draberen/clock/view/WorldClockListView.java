/*
 * Shows the saved world clocks as a drag-sortable list under a thin divider header, and drives
 * edit mode, selection, deletion and the hand-off to a detail transition. Clocks are read from a
 * cursor into the clocks list, which the adapter and indexOfClockId share; reloadClocks refreshes
 * both. Edit mode is pushed to visible rows at once and applied again to each row in drawChild, so
 * rows that scroll in later also follow it. For the transition, setSuperClick runs first and picks
 * superClickView, which hideSuperClickViews, showSuperClickViews and getAnimSource then read.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.draberen.clock.CheckableItem;
import com.draberen.clock.ClockCursorLoader;
import com.draberen.clock.EditModeItem;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.WorldClock;
import com.draberen.clock.anim.AnimSource;
import com.draberen.clock.drag.DragSortItemView;
import com.draberen.clock.drag.DragSortListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorldClockListView extends DragSortListView
  implements EditModeItem, FocusListener
{
  static final Handler handler = new Handler();
  ClockListAdapter adapter;
  ListEditListener editListener;
  boolean editing = false;
  /**
   * scrollToClock treats index l of this list as list position l + 1, the position after the
   * divider header.
   */
  List clocks = new ArrayList();
  /**
   * Ids of clocks picked in edit mode; cleared on delete and on leaving edit mode, and each time
   * the new count is reported to the state listener.
   */
  Set selectedIds = new HashSet();
  private StateListener stateListener = new DefaultStateListener(this);
  /**
   * Set only by lockSensor and never cleared in this class; while set, attach and detach skip the
   * sensor listener, and drawChild starts the second-hand animation on checkable rows.
   */
  boolean sensorLocked = false;
  int pendingPos = 0;
  SensorManager sensorManager = null;
  private Sensor sensor = null;
  /**
   * Set by setSuperClick together with superClickView; stays -1 until the first call.
   */
  int superClickPos = -1;
  View superClickView = null;
  SensorEventListener sensorListener;

  public WorldClockListView(Context context)
  {
    this(context, null);
  }

  public WorldClockListView(Context context, AttributeSet attributeset)
  {
    this(context, attributeset, 0);
  }

  public WorldClockListView(Context context, AttributeSet attributeset, int i)
  {
    super(context, attributeset, i);

    // -1 is MATCH_PARENT width and 2 is the height in pixels, giving a thin full-width rule as
    // header view 0.
    AbsListView.LayoutParams layoutparams1 = new AbsListView.LayoutParams(-1, 2);
    TextView v = new TextView(getContext());
    v.setBackgroundResource(R.color.c_dfdfdf);
    v.setLayoutParams(layoutparams1);
    // This is the TextView that setSuperClick and getAnimSource test for as child 0 to skip the
    // header.
    addHeaderView(v);

    // Clocks are loaded before the adapter is built, so the first layout already has data.
    loadClocks(ClockCursorLoader.queryClocks(getContext().getContentResolver()));

    adapter = new ClockListAdapter(this, (byte)0);
    setAdapter(adapter);

    // "sensor" is the SENSOR_SERVICE name and type 1 is the accelerometer; the listener is only
    // registered later, in onAttachedToWindow.
    sensorManager = (SensorManager)getContext().getSystemService("sensor");
    sensor = sensorManager.getDefaultSensor(1);
    sensorListener = new SensorListener(this);

    setOnItemClickListener(new ItemClickListener(this));
  }

  private void loadClocks(Cursor cursor)
  {
    // Cleared first, so a null cursor leaves an empty list instead of stale rows.
    clocks.clear();
    if(cursor != null)
    {
      // moveToFirst is false on an empty cursor, so no WorldClock is built then; the cursor is
      // closed either way.
      if(cursor.moveToFirst() && cursor.getCount() > 0)
        while(!cursor.isAfterLast())
        {
          clocks.add(new WorldClock(cursor));
          cursor.moveToNext();
        }
      cursor.close();
    }
  }

  /**
   * Passes a tapped index on to the edit listener; does nothing while none is set.
   */
  static void dispatchClockSelected(WorldClockListView view, int i)
  {
    if(view.editListener != null)
      view.editListener.onClockSelected(i);
  }

  static void lockSensor(WorldClockListView view)
  {
    view.sensorLocked = true;
  }

  @Override
  public final void onFocusGet(int i)
  {
    int j = getChildCount();
    // The parameter is reused as the loop counter, so whatever is passed in, each direct child
    // that is a FocusListener receives flag 1.
    for(i = 0; i < j; i++)
    {
      View view = getChildAt(i);
      boolean flag = view instanceof FocusListener;
      if(flag)
        ((FocusListener)view).onFocusGet(1);
    }
  }

  public final void setEditListener(ListEditListener listeditlistener)
  {
    editListener = listeditlistener;
  }

  public final void setStateListener(StateListener statelistener)
  {
    stateListener = statelistener;
  }

  @Override
  public final void enterEdit(boolean flag)
  {
    // Acts only on a change of mode, so a second call does not run the row updates again.
    if(!editing)
    {
      editing = true;
      setDragEnabled(true);
      for(int i = 0; i < getChildCount(); i++)
      {
        View view = getChildAt(i);
        // Rows are wrapped in DragSortItemView; only its first child, the row content, is told to
        // enter edit mode, here with true where drawChild passes false.
        if(view instanceof DragSortItemView)
        {
          DragSortItemView dragsortitemview = (DragSortItemView)view;
          if(dragsortitemview.getChildCount() > 0 && (dragsortitemview.getChildAt(0) instanceof EditModeItem))
          {
            (new StringBuilder("enterEdit()...editing: ")).append(i);
            EditModeItem editmodeitem = (EditModeItem)((DragSortItemView)view).getChildAt(0);
            if(editmodeitem != null)
              editmodeitem.enterEdit(true);
          }
        }
      }
        
    }
  }

  @Override
  public final boolean deleteSelected()
  {
    boolean flag = false;
    if(editing)
    {
      // Deletion goes through the loader only; the clocks list stays as it is until reloadClocks
      // runs. Outside edit mode nothing is deleted and false is returned.
      ClockCursorLoader.deleteClocks(getContext(), selectedIds);
      selectedIds.clear();
      updateSelectionCount();
      flag = true;
    }
    return flag;
  }

  @Override
  public final void onFocusLost(int i)
  {
    int j = getChildCount();
    // As in onFocusGet, each direct FocusListener child receives flag 1 regardless of the
    // argument.
    for(i = 0; i < j; i++)
    {
      View view = getChildAt(i);
      boolean flag = view instanceof FocusListener;
      if(flag)
        ((FocusListener)view).onFocusLost(1);
    }
  }

  @Override
  public final void exitEdit(boolean flag)
  {
    if(editing)
    {
      editing = false;
      setDragEnabled(false);
      for(int i = 0; i < getChildCount(); i++)
      {
        View view = getChildAt(i);
        if(view instanceof DragSortItemView)
        {
          DragSortItemView dragsortitemview = (DragSortItemView)view;
          if(dragsortitemview.getChildCount() > 0 && (dragsortitemview.getChildAt(0) instanceof EditModeItem))
          {
            (new StringBuilder("enterEdit()...editing: ")).append(i);
            EditModeItem editmodeitem = (EditModeItem)((DragSortItemView)view).getChildAt(0);
            if(editmodeitem != null)
              editmodeitem.exitEdit(true);
          }
        }
      }
      // Leaving edit mode drops any selection and reports a count of 0.
      selectedIds.clear();
      updateSelectionCount();
    }
  }

  public final void scrollToClock(int i)
  {
    // Adds 1 for the divider header. An id not in the list gives -1, so position 0, the header
    // itself, is selected.
    setSelection(1 + indexOfClockId(i));
  }

  @Override
  protected boolean drawChild(Canvas canvas, View view, long l)
  {
    // Runs for each child on every draw, so rows recycled or scrolled in after a mode change still
    // match editing; the flag passed here is false.
    if(view instanceof DragSortItemView)
    {
      DragSortItemView dragsortitemview = (DragSortItemView)view;
      if(dragsortitemview.getChildCount() > 0)
      {
        if((dragsortitemview.getChildAt(0) instanceof EditModeItem))
        {
          EditModeItem editmodeitem = (EditModeItem)dragsortitemview.getChildAt(0);
          if(editing)
            editmodeitem.enterEdit(false);
          else
            editmodeitem.exitEdit(false);
        }
        if(sensorLocked && (dragsortitemview.getChildAt(0) instanceof CheckableItem))
          ((CheckableItem)dragsortitemview.getChildAt(0)).animateSecond(true);
      }
    }
    return super.drawChild(canvas, view, l);
  }

  public final int indexOfClockId(int i)
  {
    // Linear scan returning the first index whose id matches, or -1.
    int k = -1;
    int j = clocks.size();
    for(int l = 0; l < j; l++)
      if(((WorldClock)clocks.get(l)).getId() != i)
        continue;
      else {
        k = l;
        break;
      }

    return k;
  }

  public final void updateSelectionCount()
  {
    stateListener.onSelectionCountChanged(selectedIds.size());
  }

  public final void reloadClocks()
  {
    loadClocks(ClockCursorLoader.queryClocks(getContext().getContentResolver()));
    adapter.notifyDataSetChanged();
  }

  // Returns true only when the list had to scroll to bring the clicked item into view
  public final boolean setSuperClick(int i)
  {
    boolean flag = false;
    if(i >= 0 && getChildCount() > 0)
    {
      String s = (new StringBuilder("setSuperClick,pos:")).append(i).append(",fv:").append(getFirstVisiblePosition()).append(",lv:").append(getLastVisiblePosition()).append(",count:").append(clocks.size()).toString();
      int k;
      int l;
      // k is the header count while the divider is still on screen as child 0, else 0, so child
      // indexes can step past it.
      if((getChildAt(0) instanceof TextView))
        k = getHeaderViewsCount();
      else
        k = 0;
      // l is 1 when the top row is partly scrolled off, shifting the target by one row.
      if(getChildAt(0).getTop() < 0)
        l = 1;
      else
        l = 0;
      superClickPos = i;
      // Rows on screen without the header: first visible 0 and last 5 with the header shown gives
      // 1 + 5 - 0 - 1 = 5.
      int i1 = 1 + getLastVisiblePosition() - getFirstVisiblePosition() - k;
      // Scrolls when the item is at or past the last visible position, or before the one just
      // above the first.
      if(i >= getLastVisiblePosition() || i < -1 + getFirstVisiblePosition())
      {
        int j;
        // Near the end the item cannot become the top row, so the target is the first of the last
        // i1 clocks plus l. Example: 10 clocks, i1 = 4, l = 0, i = 8 gives j = 6 and the view is
        // child k + 2.
        if(i >= -i1 + clocks.size())
        {
          superClickView = getChildAt(k + (i - (l + (-i1 + clocks.size()))));
          j = l + (-i1 + clocks.size());
        } else
        {
          // Otherwise the item will be the top row, so its view is the first child after k and j
          // is the item itself.
          superClickView = getChildAt(k + 0);
          j = i;
        }
        String s1 = (new StringBuilder("start setselection:")).append(i + k).toString();
        // The header count is added because list positions include the header.
        setSelection(j + getHeaderViewsCount());
        flag = true;
      }
      else
        superClickView = getChildAt(getHeaderViewsCount() + (i - getFirstVisiblePosition()));
    }
    return flag;
  }

  public final boolean hideSuperClickViews()
  {
    // 4 is INVISIBLE, so the row keeps its space in the layout; only the wrapped case also stops
    // the second-hand animation. True is returned in every case, also when superClickView is null.
    if((superClickView instanceof DragSortItemView))
    {
      DragSortItemView dragsortitemview = (DragSortItemView)superClickView;
      if(dragsortitemview.getChildCount() > 0 && (dragsortitemview.getChildAt(0) instanceof SmallWorldClockViewGroup))
      {
        SmallWorldClockViewGroup smallworldclockviewgroup = (SmallWorldClockViewGroup)dragsortitemview.getChildAt(0);
        smallworldclockviewgroup.viewHolder.setVisibility(4);
        smallworldclockviewgroup.cityName.setVisibility(4);
        smallworldclockviewgroup.clockImage.setVisibility(4);
        smallworldclockviewgroup.animateSecond(false);
      }
    } else
    if((superClickView instanceof SmallWorldClockViewGroup))
    {
      SmallWorldClockViewGroup smallworldclockviewgroup1 = (SmallWorldClockViewGroup)superClickView;
      smallworldclockviewgroup1.viewHolder.setVisibility(4);
      smallworldclockviewgroup1.cityName.setVisibility(4);
      smallworldclockviewgroup1.clockImage.setVisibility(4);
    }
    return true;
  }

  public final Map getAnimSource()
  {
    AnimSource animsource = null;
    if(superClickView != null)
    {
      int l;
      int i1;
      int k1;
      int i2;
      Rect rect;
      Rect rect1;
      Rect rect2;
      Rect rect3;
      Rect rect4;
      int i;
      int j1;
      int j2;
      int k2;
      int l1;
      int l2;
      if((superClickView instanceof DragSortItemView))
      {
        DragSortItemView dragsortitemview = (DragSortItemView)superClickView;
        if(dragsortitemview.getChildCount() > 0 && (dragsortitemview.getChildAt(0) instanceof SmallWorldClockViewGroup))
        {
          SmallWorldClockViewGroup smallworldclockviewgroup = (SmallWorldClockViewGroup)dragsortitemview.getChildAt(0);
          // i and l are the group's top-left in list coordinates; each rect below adds its child's
          // own offset, e.g. item top 300, group top 10, image top 20 gives image top 330.
          i = dragsortitemview.getTop() + smallworldclockviewgroup.getTop();
          l = dragsortitemview.getLeft() + smallworldclockviewgroup.getLeft();
          j1 = i + smallworldclockviewgroup.clockImage.getTop();
          k1 = l + smallworldclockviewgroup.clockImage.getLeft();
          l1 = j1 + smallworldclockviewgroup.clockImage.getHeight();
          i1 = k1 + smallworldclockviewgroup.clockImage.getWidth();
          rect = new Rect(k1, j1, i1, l1);
          j2 = i + smallworldclockviewgroup.cityName.getTop();
          k2 = l + smallworldclockviewgroup.cityName.getLeft();
          l2 = j2 + smallworldclockviewgroup.cityName.getHeight();
          // The city rect keeps only one character's width: 120 px over a 6-letter name gives 20.
          i2 = k2 + smallworldclockviewgroup.cityName.getWidth() / smallworldclockviewgroup.cityName.getText().length();
          rect1 = new Rect(k2, j2, i2, l2);
          // Day, time and relative-time views sit inside viewHolder, so its offset is added as
          // well.
          int i5 = i + smallworldclockviewgroup.viewHolder.getTop() + smallworldclockviewgroup.dayText.getTop();
          int j5 = l + smallworldclockviewgroup.viewHolder.getLeft() + smallworldclockviewgroup.dayText.getLeft();
          int k5 = i5 + smallworldclockviewgroup.dayText.getHeight();
          int l5 = j5 + smallworldclockviewgroup.dayText.getWidth();
          rect2 = new Rect(j5, i5, l5, k5);
          int i6 = i + smallworldclockviewgroup.viewHolder.getTop() + smallworldclockviewgroup.timeLayout.getTop();
          int j6 = l + smallworldclockviewgroup.viewHolder.getLeft() + smallworldclockviewgroup.timeLayout.getLeft();
          int k6 = i6 + smallworldclockviewgroup.timeLayout.getHeight();
          int l6 = j6 + smallworldclockviewgroup.timeLayout.getWidth();
          rect3 = new Rect(j6, i6, l6, k6);
          int i7 = i + smallworldclockviewgroup.viewHolder.getTop() + smallworldclockviewgroup.relativeTimeText.getTop();
          int j7 = l + smallworldclockviewgroup.viewHolder.getLeft() + smallworldclockviewgroup.relativeTimeText.getLeft();
          int k7 = i7 + smallworldclockviewgroup.relativeTimeText.getHeight();
          int l7 = j7 + smallworldclockviewgroup.relativeTimeText.getWidth();
          rect4 = new Rect(j7, i7, l7, k7);
          animsource = new AnimSource();
          animsource.setClockImageRect(rect);
          animsource.setCityNameRect(rect1);
          animsource.setDayRect(rect2);
          animsource.setTimeRect(rect3);
          animsource.setRelativeTimeRect(rect4);
          // Item top and left come from the first clock row on screen, stepping past the divider
          // header when it is child 0.
          if((getChildAt(0) instanceof TextView))
          {
            animsource.setItemTop(getChildAt(1).getTop());
            animsource.setItemLeft(getChildAt(1).getLeft());
          } else
          {
            animsource.setItemTop(getChildAt(0).getTop());
            animsource.setItemLeft(getChildAt(0).getLeft());
          }
          (new StringBuilder("anim source:")).append(animsource);
        }
      }
    }
    // Null when no superClickView was chosen or it is not a DragSortItemView holding a
    // SmallWorldClockViewGroup; a bare group gives null here.
    return animsource;
  }

  public final void showSuperClickViews()
  {
    if((superClickView instanceof DragSortItemView))
    {
      DragSortItemView dragsortitemview = (DragSortItemView)superClickView;
      if(dragsortitemview.getChildCount() > 0 && (dragsortitemview.getChildAt(0) instanceof SmallWorldClockViewGroup))
      {
        SmallWorldClockViewGroup smallworldclockviewgroup = (SmallWorldClockViewGroup)dragsortitemview.getChildAt(0);
        // 0 is VISIBLE; undoes hideSuperClickViews for both view shapes that method handles.
        smallworldclockviewgroup.viewHolder.setVisibility(0);
        smallworldclockviewgroup.cityName.setVisibility(0);
        smallworldclockviewgroup.clockImage.setVisibility(0);
      }
    } else
    if((superClickView instanceof SmallWorldClockViewGroup))
    {
      SmallWorldClockViewGroup smallworldclockviewgroup1 = (SmallWorldClockViewGroup)superClickView;
      smallworldclockviewgroup1.viewHolder.setVisibility(0);
      smallworldclockviewgroup1.cityName.setVisibility(0);
      smallworldclockviewgroup1.clockImage.setVisibility(0);
    }
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Rate 3 is SENSOR_DELAY_NORMAL. Registering here and unregistering on detach are both skipped
    // while sensorLocked is set.
    if(!sensorLocked && sensorManager != null)
      sensorManager.registerListener(sensorListener, sensor, 3);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if(!sensorLocked && sensorManager != null)
      sensorManager.unregisterListener(sensorListener);
  }

  @Override
  public void setVisibility(int i)
  {
    // Children are told only on a real change; 0 is VISIBLE and any other value counts as losing
    // focus. Children are told before super applies the new visibility.
    if(getVisibility() != i)
      if(i == 0)
        onFocusGet(0);
      else
        onFocusLost(0);
    super.setVisibility(i);
  }
}
