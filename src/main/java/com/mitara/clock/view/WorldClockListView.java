/*
 * Shows the saved world clocks as a drag-sortable list with a thin divider header, a swipe-right
 * gesture that reveals a per-row delete button, and an edit mode where rows show checkboxes and
 * selected clock ids are collected. Outside edit mode onTouchEvent follows each gesture from down
 * to up or cancel using the shared fields touchedItem, scrollView, swipeOpen, tapCandidate and
 * swiping. It then taps the row, moves the row's content with the finger, opens or closes the
 * delete button, or starts the slide-delete animation. In edit mode touches go first to the
 * FastSelector and then to the drag-sort list. The shake callback is registered when the view
 * gains focus or becomes visible, and removed on focus loss, hide or detach, unless
 * sensorsDisabled is set.
 */
package com.mitara.clock.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.clock.R;
import com.mitara.clock.BooleanCallback;
import com.mitara.clock.ClockApp;
import com.mitara.clock.EditableItem;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.Logger;
import com.mitara.clock.ShakeDetector;
import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockDb;
import com.mitara.clock.alarm.WorldClockFragment;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;
import com.mitara.clock.model.RectBounds;
import com.mitara.clock.fastselect.FastSelector;
import com.mitara.clock.fastselect.SelectorListener;
import com.mitara.clock.view.dialog.PlanUtils;
import com.mitara.clock.drag.DragSortItemView;
import com.mitara.clock.drag.DragSortListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorldClockListView extends DragSortListView implements SelectorListener, EditableItem,
    FocusCallback {

  /**
   * Coordinates of the last ACTION_DOWN; every move delta and tap-slop check is measured from
   * them.
   */
  private float downX;
  private float downY;
  /**
   * Set when a slide-delete starts; while true every touch outside edit mode is refused.
   * setWorldClocks and resetScroll clear it.
   */
  boolean pendingUpdate;
  private long downTime;
  /**
   * Replaced in init by the display density, which scales the dp constants used below, such as
   * 113.5, 50 and 5.
   */
  private float density = 2;
  /**
   * True while the gesture can still count as a tap; the first move past the 5 dp slop clears it
   * for good.
   */
  private boolean tapCandidate = true;
  /**
   * Horizontal distance from downX in pixels, positive to the right; kept at zero or above while
   * the row content is being moved.
   */
  private int moveDeltaX;
  /**
   * List position under the down point, counted with the header.
   */
  private int downPosition;

  private Runnable shakeCallback;
  /**
   * Tracks the pressed look of the delete button so its background drawable is only swapped when
   * the state really changes.
   */
  private boolean delButtonDown;

  /**
   * Gets this view as its SelectorListener and is offered every edit-mode touch before the list
   * itself.
   */
  private FastSelector fastSelector = new FastSelector(this);

  /**
   * Backing data for positionOfId and focusPosition; indices here do not count the header.
   */
  List<WorldClock> worldClocks = new ArrayList<WorldClock>();

  /**
   * The touch handler reads this as the delete button of touchedItem being revealed; up and cancel
   * clear it after acting on it.
   */
  public boolean swipeOpen;
  /**
   * Row wrapper under the latest down; set to null when the down did not land on a clock row.
   */
  DragSortItemView touchedItem;
  /**
   * Set together with touchedItem; scrollTo on it moves the row content sideways.
   */
  LinearLayout scrollView; // swipeable content of the touched item
  /**
   * Holds clock ids boxed from int, so add, remove and contains must all be given int values to
   * match.
   */
  Set selectedIds = new HashSet();
  /**
   * True in edit mode; drawChild pushes this state to every row it draws.
   */
  boolean editing = false;
  /**
   * Set once the first move is judged a rightward horizontal drag; down resets it.
   */
  boolean swiping = false;

  /**
   * Is told the number of selected ids on every selection change; setListener can replace it.
   */
  private OnPositionChangedListener selectionListener = new WorldClockListViewCallback(this);
  private OnItemDragListener callback;
  WorldClockAdapter adapter;
  /**
   * When true the shake callback is neither added nor removed, and drawChild calls onResult(true)
   * on each BooleanCallback row.
   */
  boolean sensorsDisabled = false;
  /**
   * When true onFocusGet skips the shake callback, and drawChild calls onResult(true) on
   * BooleanCallback rows.
   */
  boolean handSwitch = false;
  /**
   * Remembers the last data position given to focusPosition.
   */
  int selectPosition = -1;

  /**
   * Child index of the touched row, found by subtracting the first visible position from
   * downPosition.
   */
  private int touchIndex = -1;
  /**
   * The caller's scroll listener; the list itself is given a WorldClockScrollListener wrapper
   * instead.
   */
  AbsListView.OnScrollListener scrollListener;
  private int firstVisibleOnDown;
  private Toast toast;
  /**
   * Row picked by focusPosition; it is the source for getTransformSource, transform and
   * restoreTransform.
   */
  View transformView = null;
  /**
   * Compared with SCROLL_STATE_IDLE, which is 0, so a row swipe only moves content while the list
   * is not scrolling.
   */
  int scrollState = 0;
  /**
   * Set by startSlideDelete; blocks touches outside edit mode like pendingUpdate.
   */
  boolean deleting;

  public WorldClockListView(Context context) {
    this(context, null);
  }

  public WorldClockListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * All three constructors end here, so init runs exactly once per instance.
   */
  public WorldClockListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * One Runnable is created and kept so that the same instance can be added to and later removed
   * from ShakeDetector.
   */
  private void initShakeCallback() {
    shakeCallback = new ScrollingFlagResetter(this);
  }

  /**
   * Reads density before any touch math runs, and keeps dragging off until enterEdit turns it on.
   */
  private void init() {
    log("initListView()...");
    density = getResources().getDisplayMetrics().density;
    setDragEnabled(false);
    TextView dragHandle = new TextView(getContext());
    dragHandle.setBackgroundResource(R.color.c_dfdfdf);
    // Height is 2 raw pixels, not dp, across the full width.
    dragHandle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
    // The header takes list position 0, so data positions are offset by one; setCurByID,
    // getPositionAt and focusPosition account for this.
    addHeaderView(dragHandle);
    adapter = new WorldClockAdapter(this);

    setAdapter(adapter);
    initShakeCallback();

    setOnItemClickListener(new WorldClockItemClickListener(this));
    setOnItemLongClickListener(new WorldClockItemLongClickListener(this));
  }

  /**
   * Passes a reorder to the drag callback; does nothing until setCallBack has supplied one.
   */
  final void notifyItemMoved(View view, int from, int to) {
    if (callback != null) {
      callback.onItemMoved(view, from, to);
    }
  }

  /**
   * The argument is only logged. Registration needs sensors enabled, the static
   * WorldClockFragment.focused flag set and handSwitch off.
   */
  @Override
  public void onFocusGet(int visibility) {
    log("onFocusGet:" + visibility);
    if (!sensorsDisabled && WorldClockFragment.focused && !handSwitch) {
      ShakeDetector.getInstance().addCallback(shakeCallback);
    }
  }

  /**
   * Shows the pressed background on the touched row's left delete button.
   */
  private void setDelButtonDown(SmallWorldClockViewGroup clockGroup) {
    if (!delButtonDown) {
      clockGroup.getSlideDeleteLeft().setBackgroundResource(R.drawable.slide_delete_down);
      delButtonDown = true;
    }
  }

  /**
   * Restores the normal background once the finger leaves or lifts from the button.
   */
  private void setDelButtonUp(SmallWorldClockViewGroup clockGroup) {
    if (delButtonDown) {
      clockGroup.getSlideDeleteLeft().setBackgroundResource(R.drawable.slide_delete);
      delButtonDown = false;
    }
  }

  /**
   * A zero distance is skipped; invalidate makes the list redraw at once while it scrolls.
   */
  @Override
  public void smoothScrollBy2(int distance, int duration) {
    if (distance != 0) {
      Logger.log("FastSelector", "startScroll, distance:" + distance + ", duration:" + duration);
      smoothScrollBy(distance, duration);
      invalidate();
    }
  }

  /**
   * Changes the selection by clock id, not by position. The adapter turns the position into an id,
   * every visible clock row with that id gets its checkbox set, and the id is added or removed.
   * The listener is notified even if nothing changed.
   */
  @Override
  public void setItemChecked(int itemPosition, boolean value) {
    if (selectedIds != null && adapter != null) {
      int id = (int) adapter.getItemId(itemPosition);
      Logger.log("WorldClockListView", "setItemSelected, position:" + itemPosition + ", selected:"
          + value + ", id:" + id);

      int childCount = getChildCount();
      for (int index = 0; index < childCount; index++) {
        View child = getChildAt(index);
        if (child instanceof DragSortItemView) {
          DragSortItemView itemView = (DragSortItemView) child;
          if (itemView.getChildCount() > 0
              && itemView.getChildAt(0) instanceof SmallWorldClockViewGroup) {
            SmallWorldClockViewGroup smallViewGroup = (SmallWorldClockViewGroup) itemView
                .getChildAt(0);
            if (smallViewGroup.worldClock.getId() == id) {
              smallViewGroup.checkBox.setChecked(value);
            }
          }
        }
      }
      // Only non-negative ids are recorded.
      if (id > -1) {
        if (value) {
          selectedIds.add(id);
        } else {
          selectedIds.remove(id);
        }
      }
      notifySelectionChanged();
    }
  }

  /**
   * Stores the given list itself, not a copy, refreshes the adapter and clears pendingUpdate, so
   * touches work again after a slide-delete reload.
   */
  public void setWorldClocks(List list) {
    worldClocks = list;
    adapter.notifyDataSetChanged();
    pendingUpdate = false;
  }

  /**
   * Closes any open delete button first so no row stays shifted in edit mode, then clears the old
   * selection and tells each visible row to animate into edit mode.
   */
  @Override
  public void enterEdit(boolean animate) {
    log("enterEdit(), inEdit:" + editing);
    if (!editing) {
      if (getScrollView() != null) {
        closeDeleteButton();
      }
      selectedIds.clear();
      editing = true;
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (child instanceof DragSortItemView) {
          DragSortItemView itemView = (DragSortItemView) child;
          if (itemView.getChildCount() > 0 && itemView.getChildAt(0) instanceof EditableItem) {
            log("enterEdit()...editing: " + i);
            EditableItem item = (EditableItem) itemView.getChildAt(0);
            if (item != null) {
              item.enterEdit(true);
            }
          }
        }
      }

      // Runs DragEnableRunnable after 300 ms instead of enabling drag straight away.
      postDelayed(new DragEnableRunnable(this), 300);
    }
  }

  /**
   * Stops any drag in progress and disables dragging before the rows leave edit mode. Clearing the
   * selection afterwards tells the listener the count is 0.
   */
  @Override
  public void editOver(boolean animate) {
    log("editOver(), inEdit:" + editing);
    if (editing) {
      editing = false;
      cancelDrag();
      setDragEnabled(false);
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (child instanceof DragSortItemView) {
          DragSortItemView itemView = (DragSortItemView) child;
          if (itemView.getChildCount() > 0 && itemView.getChildAt(0) instanceof EditableItem) {
            log("enterEdit()...editing: " + i);
            EditableItem item = (EditableItem) itemView.getChildAt(0);
            if (item != null) {
              item.editOver(true);
            }
          }
        }
      }
      selectedIds.clear();
      notifySelectionChanged();
    }
  }

  @Override
  public void onSmoothScrollEnd() {
    Logger.log("FastSelector", "stopScroll");
  }

  /**
   * An empty set returns false without asking the adapter; otherwise the position is mapped to an
   * id and looked up.
   */
  @Override
  public boolean isItemChecked(int pos) {
    boolean result = false;
    if (selectedIds != null) {
      int size = selectedIds.size();
      if (size > 0) {
        int id = (int) adapter.getItemId(pos);
        result = selectedIds.contains(id);
      }
    }

    return result;
  }

  /**
   * Refuses with false outside edit mode. Otherwise the selected ids are deleted from the
   * database, and the selection is cleared and reported as 0.
   */
  @Override
  public boolean delete(boolean animate) {
    log("delete()...");
    if (!editing)
      return false;

    WorldClockDb.deleteClocks(getContext(), selectedIds);
    selectedIds.clear();
    notifySelectionChanged();
    return true;
  }

  public int getSelectedSize() {
    return selectedIds.size();
  }


  /**
   * Animates the touched row's content from its current scrollX back to 0 over 200 ms with
   * deceleration. Nothing happens when there is no touched content or it is already at 0.
   */
  public void closeDeleteButton() {

    if (getScrollView() != null) {
      final int start = getScrollView().getScrollX();
      if (start != 0) {
        ValueAnimator animator = ValueAnimator.ofInt(start, 0);
        animator.setDuration(200);
        animator.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
            android.R.anim.decelerate_interpolator));
        animator.addUpdateListener(new ScrollViewAnimatorListener(this));

        animator.addListener(new ExitAnimatorListener(this));
        animator.start();
      }

    }

  }

  /**
   * Positive pixels mean a move toward the end of the list. It is refused when the last item is
   * visible and its bottom has reached the lower edge; zero or negative pixels are refused when
   * item 0 is visible and its top has reached the upper edge.
   */
  @Override
  public boolean canScrollBy(int pixels) {
    if (pixels > 0) {
      if (getChildCount() > 0) {
        View bottomChild = getChildAt(getChildCount() - 1);
        if (getLastVisiblePosition() == getCount() - 1
            && bottomChild.getBottom() <= getBottom() + getPaddingBottom()) {
          return false;
        }
      }
    } else if (getChildCount() > 0) {
      View topChild = getChildAt(0);
      if (getFirstVisiblePosition() == 0 && topChild.getTop() >= getTop() + getPaddingTop()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Applies the edit state to each row on every draw without animation, so rows scrolled in or
   * recycled always match the current mode.
   */
  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    if (child instanceof DragSortItemView) {
      DragSortItemView itemView = (DragSortItemView) child;
      if (itemView.getChildCount() > 0) {
        if (itemView.getChildAt(0) instanceof EditableItem) {
          EditableItem item = (EditableItem) itemView.getChildAt(0);
          if (editing) {
            item.enterEdit(false);
          } else {
            item.editOver(false);
          }
        }

        if (handSwitch && itemView.getChildAt(0) instanceof BooleanCallback) {
          BooleanCallback item = (BooleanCallback) itemView.getChildAt(0);
          item.onResult(true);
        } else if (sensorsDisabled && itemView.getChildAt(0) instanceof BooleanCallback) {
          BooleanCallback item = (BooleanCallback) itemView.getChildAt(0);
          item.onResult(true);
        }
      }
    }
    return super.drawChild(canvas, child, drawingTime);
  }

  /**
   * Linear search that returns the first matching index in worldClocks, without the header, or -1
   * when the id is absent.
   */
  public int positionOfId(int id) {
    int count = worldClocks.size();
    for (int i = 0; i < count; i++) {
      if (worldClocks.get(i).getId() == id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Jumps the content back to 0 with no animation and forgets the touched row, but only when the
   * content was scrolled.
   */
  public void resetScroll() {
    if (getScrollView() != null) {
      if (getScrollView().getScrollX() != 0) {
        getScrollView().scrollTo(0, 0);
        pendingUpdate = false;
        swipeOpen = false;
        scrollView = null;
        touchedItem = null;
      }
    }
  }

  public void notifySelectionChanged() {
    log("onSelectedNumberChanged, size:" + selectedIds.size());
    selectionListener.onPositionChanged(selectedIds.size());
  }

  /**
   * Picks transformView for data position pos and scrolls it into view if needed. If pos is
   * already on screen it returns false without scrolling. Otherwise it uses the last full page
   * when pos falls in it, or brings pos to the top, and returns true. For example, with 10 clocks,
   * the header visible and positions 0 to 5 shown, itemCount is 5; pos 8 is in the last page, so
   * sectionStart is 5, childIndex is 4 and setSelection(6) runs.
   */
  public boolean focusPosition(int pos) {
    if (pos > -1 && getChildCount() > 0) {
      log("setSuperClick,pos:" + pos + ",fv:" + getFirstVisiblePosition() + ",lv:"
          + getLastVisiblePosition() + ",count:" + worldClocks.size());
      // Counts the header only when the header is the first child on screen.
      int headViewSizePlus = 0;
      if (getChildAt(0) instanceof TextView) {
        headViewSizePlus = getHeaderViewsCount();
      }
      log("headViewPlus:" + headViewSizePlus);
      // True when the first child is partly above the top edge, which shifts the last-page start
      // by one.
      boolean subComp = getChildAt(0).getTop() < 0 ? true : false;
      log("subComp:" + subComp);
      selectPosition = pos;
      int itemCount = getLastVisiblePosition() - getFirstVisiblePosition() + 1 - headViewSizePlus;
      // Visible positions include the header, so the range here is compared against them directly.
      if (pos < getLastVisiblePosition() && pos >= getFirstVisiblePosition() - 1) {
        transformView = getChildAt(pos - getFirstVisiblePosition() + getHeaderViewsCount());
        return false;
      }
      int selection;
      // Positions in the last page cannot reach the top, so the selection goes to the page start
      // and the child is found by its offset within that page.
      if (pos >= worldClocks.size() - itemCount) {
        int sectionStart = (subComp ? 1 : 0) + worldClocks.size() - itemCount;

        log("sectionStart:" + sectionStart);
        int childIndex = pos - sectionStart + headViewSizePlus;

        log("childIndex:" + childIndex);
        transformView = getChildAt(childIndex);
        int sp = (subComp ? 1 : 0) + worldClocks.size() - itemCount;
        log("selectPosition:" + sp);
        selection = sp;
      } else {

        transformView = getChildAt(headViewSizePlus + 0);
        selection = pos;
      }

      if (transformView instanceof DragSortItemView) {
        DragSortItemView itemView = (DragSortItemView) transformView;
        if (itemView.getChildCount() > 0
            && itemView.getChildAt(0) instanceof SmallWorldClockViewGroup) {
          // Before the jump the chosen child still shows its old content, so its city name is set
          // to the target clock's name and measured again for the transition.
          SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) itemView.getChildAt(0);
          String replace = adapter.getWorldClock(pos).getCityName();
          log("city:" + clockView.cityName.getText() + ",replace:" + replace);

          clockView.cityName.setText(replace);
          clockView.cityName.measure(0, 0);
        }

      }
      log("start setselection:" + (headViewSizePlus + pos));
      // The header count is added because setSelection takes list positions.
      setSelection(getHeaderViewsCount() + selection);
      log("end setselection:");
      return true;
    }
    return false;
  }

  /**
   * False when no FastSelector exists.
   */
  public boolean isTouchConsumed() {
    return fastSelector != null ? fastSelector.isTouchConsumed() : false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    log("onAttachedToWindow()...");
  }

  /**
   * Removes the shake callback unless sensors are disabled, and clears the pending state of
   * SmallWorldClockImageView.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    log("onDetachedFromWindow()...");
    if (!sensorsDisabled) {
      ShakeDetector.getInstance().removeCallback(shakeCallback);
    }
    SmallWorldClockImageView.clearPending();
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    boolean result = true;

    if (editing) {
      // Extra pointers are consumed and ignored in edit mode.
      if (action == MotionEvent.ACTION_POINTER_2_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
        result = true; // ignore extra pointers in edit mode

      } else {
        // The FastSelector gets the event first; the list only handles what it declines.
        result = fastSelector.onTouchEvent(ev);
        if (!result) {
          result = super.onTouchEvent(ev);
        }
      }
    } else {
      // While a slide-delete is running or a data reload is pending, touches outside edit mode are
      // refused.
      if (!pendingUpdate && !deleting) {
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            try {
              this.downX = ev.getX();
              this.downY = ev.getY();

              // With the button open, a down on it shows it pressed. A down anywhere else starts
              // closing it and returns false, which ends the gesture there.
              if (swipeOpen) {
                if (this.touchedItem != null) {
                  Rect r = new Rect();
                  this.touchedItem.getHitRect(r);

                  // The hit area runs from the row's top to its bottom and from its left edge to
                  // 113.5 dp; at density 3 that is (int)(340.5 + 0.5) = 341 px.
                  r.right = (int) ((113.5 * density) + 0.5); // area of the revealed delete button
                  if (r.contains((int) ev.getX(), (int) ev.getY())) {
                    setDelButtonDown((SmallWorldClockViewGroup) touchedItem.getChildAt(0));
                  } else {
                    closeDeleteButton();
                    result = false; // the closing animation takes over
                  }

                }

                break;
              } else {
                // A new gesture starts as a possible tap and not a swipe.
                this.tapCandidate = true;
                swiping = false;

                downPosition = pointToPosition((int) downX, (int) downY);
                int firstPos = getFirstVisiblePosition();
                firstVisibleOnDown = firstPos;
                // Child indices start at the first visible position, so that position is
                // subtracted from downPosition.
                touchIndex = downPosition - firstPos;
                touchedItem = (DragSortItemView) getChildAt(touchIndex);

                // Only clock rows can be swiped; scrollView is their inner group, the part that
                // slides.
                if (touchedItem.getChildAt(0) instanceof SmallWorldClockViewGroup) {
                  SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) touchedItem
                      .getChildAt(0);
                  scrollView = clockView.getViewGroup();
                } else {
                  touchedItem = null;
                }

              }

              // Stored for the 80 ms hold check during moves.
              this.downTime = ev.getEventTime();
            } catch (Exception e) {
              Logger.log("WorldClockListView", "Exception when touch down", e);
            }
            result = super.onTouchEvent(ev);
            break;

          case MotionEvent.ACTION_UP:
            // If the gesture did not start on a clock row, the list handles the up.
            if (touchedItem == null) {
              result = super.onTouchEvent(ev);
              break;
            }

            // Releasing over the open button deletes that row; releasing anywhere else closes it.
            // Either way the list never sees a click.
            if (swipeOpen) {
              if (this.touchedItem != null) {
                Rect r = new Rect();
                this.touchedItem.getHitRect(r);
                r.right = (int) ((113.5 * density) + 0.5); // area of the revealed delete button
                if (r.contains((int) ev.getX(), (int) ev.getY())) {

                  setDelButtonUp((SmallWorldClockViewGroup) touchedItem.getChildAt(0));
                  startSlideDelete((SmallWorldClockViewGroup) touchedItem.getChildAt(0));

                } else {
                  closeDeleteButton();
                }
              }
              swipeOpen = false;
              break;
            }

            // A tap keeps the row highlighted and posts a reset after 700 ms so the press can be
            // seen; the list then performs the click.
            if (this.tapCandidate) {
              if (ev.getX() > 0 && touchedItem != null) {
                View view = touchedItem;
                view.setActivated(true);
                SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) touchedItem
                    .getChildAt(0);
                if (clockView.worldClock != null) {
                  postDelayed(new ActivatedResetRunnable(this, view), 700L);
                }
              }
              result = super.onTouchEvent(ev);
              break;
            }

            // At the end of a swipe, a drag over 50 dp (150 px at density 3) opens the button, and
            // a shorter one springs back.
            if (swiping && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

              int d = (int) (50 * density);
              if (moveDeltaX > d) {
                openDeleteButton();
              } else {
                closeDeleteButton();
              }

              break;
            }

            // Neither a tap nor a swipe, for example a vertical scroll, so the highlight is
            // removed.
            touchedItem.setActivated(false);

            result = super.onTouchEvent(ev);
            break;

          // Handled like ACTION_UP, except that the swipe decision ignores scrollState and a
          // different Runnable resets the highlight.
          case MotionEvent.ACTION_CANCEL:
            if (touchedItem == null) {
              result = super.onTouchEvent(ev);
              break;
            }

            if (swipeOpen) {
              if (this.touchedItem != null) {
                Rect r = new Rect();
                this.touchedItem.getHitRect(r);

                r.right = (int) ((113.5 * density) + 0.5); // area of the revealed delete button
                if (r.contains((int) ev.getX(), (int) ev.getY())) {
                  setDelButtonUp((SmallWorldClockViewGroup) touchedItem.getChildAt(0)); // for delete button click

                  startSlideDelete((SmallWorldClockViewGroup) touchedItem.getChildAt(0));

                } else {
                  closeDeleteButton();

                }
              }

              swipeOpen = false;

              break;
            }

            if (this.tapCandidate) {
              if (ev.getX() > 0 && touchedItem != null) {
                View view = touchedItem;
                view.setActivated(true);
                SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) touchedItem
                    .getChildAt(0);
                if (clockView.worldClock != null) {
                  postDelayed(new DelayedDeactivateRunnable(this, view), 700L);
                }
              }

              result = super.onTouchEvent(ev);
              break;
            }

            if (swiping) {
              int d = (int) (50 * density);
              if (moveDeltaX > d) {
                openDeleteButton();
              } else {
                closeDeleteButton();
              }
              break;
            }

            touchedItem.setActivated(false);

            result = super.onTouchEvent(ev);

            break;

          case MotionEvent.ACTION_MOVE:

            if (touchedItem == null) {
              Logger.log("WorldClockListView", "touch MOVE view == null return");
              result = super.onTouchEvent(ev);
              break;
            }

            SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) touchedItem
                .getChildAt(0);

            // While the button is open, moving off it only removes the pressed look; the content
            // does not follow the finger.
            if (this.swipeOpen) {

              if (this.touchedItem != null) {
                Rect r = new Rect();
                this.touchedItem.getHitRect(r);
                r.right = (int) ((113.5 * density) + 0.5); // area of the revealed delete button

                if (!r.contains((int) ev.getX(), (int) ev.getY())) {
                  setDelButtonUp(clockView);
                }
              }

              break;
            }

            this.moveDeltaX = (int) (ev.getX() - this.downX);
            // 5 dp slop in pixels, used to tell a tap from a drag.
            int SCROLL_SLOP = (int) (5 * density);

            try {
              // The gesture is classified on every move while it is still a tap candidate. A drag
              // that is mostly horizontal, goes right by more than the slop, and happens while the
              // row checkbox is hidden becomes a swipe. A drag that stays within the slop remains
              // a tap.
              if (this.tapCandidate) {
                this.tapCandidate = false;
                if (swiping) {
                  if (moveDeltaX <= 0) {
                    swiping = false;
                  }
                } else if ((Math.abs(ev.getY() - this.downY) < Math.abs(ev.getX() - this.downX))
                    && (clockView.getCheckbox().getVisibility() != View.VISIBLE)
                    && (moveDeltaX > SCROLL_SLOP)) {
                  clockView.setActivated(false);
                  swiping = true;
                } else {
                  swiping = false;
                  if (Math.abs(moveDeltaX) < SCROLL_SLOP
                      && (Math.abs(ev.getY() - this.downY) < SCROLL_SLOP)) {
                    this.tapCandidate = true;

                    // The highlight appears only after the finger has been held for more than 80
                    // ms, so quick flicks do not flash the row.
                    if ((ev.getEventTime() - this.downTime) > 80) {
                      clockView.setActivated(true);
                    }

                  } else
                    clockView.setActivated(false);
                }
              }
              // A negative scrollX moves the content right, showing the button behind it. The
              // content follows the finger 1:1 up to 113.5 dp, then at one fifth speed up to a 360
              // dp drag. At density 2, a 327 px drag gives 227 + (327 - 227)/5 = 247, so
              // scrollTo(-247). Past 360 dp the content stays where it last was.
              if (swiping && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                double collectRightImagWidth = 113.5 * density;
                float delButtonWidth = 360 * density;
                if (moveDeltaX < collectRightImagWidth) {
                  if (moveDeltaX < 0) {
                    moveDeltaX = 0;
                  }
                  scrollView.scrollTo(-moveDeltaX, 0);
                  break;
                }
                if (moveDeltaX >= collectRightImagWidth) {
                  if (moveDeltaX <= delButtonWidth) {
                    // past the button width the content follows the finger at 1/5 speed
                    float eventOffset = (moveDeltaX - (float) collectRightImagWidth) / 5;
                    float actualOffset = (float) collectRightImagWidth + eventOffset;
                    scrollView.scrollTo(-(int) actualOffset, 0);
                  }

                  break;
                }
                break;
              }

              // Moves that are not swipes, or that happen while the list is scrolling, go to the
              // list.
              result = super.onTouchEvent(ev);
              break;

            } catch (Exception e) {
              Logger.log("WorldClockListView", "Exception when move", e);
              result = super.onTouchEvent(ev);
            }
            break;

          default:
            result = super.onTouchEvent(ev);
            break;
        }

      } else {
        // Refused while deleting or while an update is pending, so the list receives nothing.
        result = false;
      }
    }
    return result;
  }

  @Override
  public int getPositionAt(MotionEvent ev) {

    // Data position without the header; a point over no item gives -1 minus the header count.
    int result = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
    return result;
  }

  /**
   * Only the first clock row found is checked: the result tells whether the touch x falls inside
   * that row's checkbox column.
   */
  @Override
  public boolean shouldHandleTouch(MotionEvent ev) {
    final int childCount = getChildCount();

    for (int index = 0; index < childCount; index++) {
      View child = getChildAt(index);
      if (child instanceof DragSortItemView) {
        DragSortItemView view = (DragSortItemView) child;
        if (view.getChildCount() > 0 && view.getChildAt(0) instanceof SmallWorldClockViewGroup) {
          SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) view.getChildAt(0);
          int left = view.getLeft() + clockView.getLeft() + clockView.checkBox.getLeft();
          int right = left + clockView.checkBox.getWidth();
          int x = (int) ev.getX();
          return x >= left && x <= right;
        }
      }
    }
    return false;
  }

  @Override
  public void setOnScrollListener(AbsListView.OnScrollListener listener) {

    // The caller's listener is kept in the field, while the local variable of the same name holds
    // the wrapper given to the list.
    scrollListener = listener;

    WorldClockScrollListener scrollListener = new WorldClockScrollListener(this);

    super.setOnScrollListener(scrollListener);
  }

  /**
   * One Toast built on the application context is reused, so repeated calls change its text
   * instead of stacking new toasts.
   */
  final void showToast(int s) {
    if (toast == null) {
      toast = Toast.makeText(ClockApp.getInstance(), s, Toast.LENGTH_SHORT);
    }
    toast.setText(s);
    toast.show();
  }

  /**
   * Only a real change of visibility triggers the focus handlers, and they run before the
   * visibility is applied.
   */
  @Override
  public void setVisibility(int visibility) {
    log("setVisibility:" + visibility);
    if (getVisibility() != visibility) {
      if (visibility == View.VISIBLE) {
        onFocusGet(1);
      } else {
        onFocusLost(0);
      }
    }
    super.setVisibility(visibility);
  }

  /**
   * An open delete button is closed when focus is lost, so the row is not left shifted.
   */
  @Override
  public void onFocusLost(int i) {

    if (swipeOpen) {
      closeDeleteButton();
    }

    if (!sensorsDisabled) {
      ShakeDetector.getInstance().removeCallback(shakeCallback);
    }
  }


  /**
   * Has an empty body, so the log calls in this class produce no output.
   */
  private void log(String s) {
  }

  /**
   * Sets deleting and pendingUpdate first so that touches are blocked during the animation. The
   * slide-delete layout's measured size drives the slide, the delete icon fades out, and the
   * listener receives the row group.
   */
  private void startSlideDelete(SmallWorldClockViewGroup worldClockGroupView) {

    final ImageView delBtn = (ImageView) worldClockGroupView.findViewById(R.id.slide_delete);
    final LinearLayout slideDeleteLayout = (LinearLayout) worldClockGroupView
        .findViewById(R.id.my_view_group);

    final int collectRightImagWidth = (slideDeleteLayout.getMeasuredWidth());
    final int height = slideDeleteLayout.getMeasuredHeight();

    deleting = true;
    WorldClockListItemAnimationListener listener = new WorldClockListItemAnimationListener(this,
        worldClockGroupView);

    pendingUpdate = true;
    ViewAnimations.slideInAndFadeIn(worldClockGroupView, slideDeleteLayout, collectRightImagWidth,
        height, false, listener);
    ViewAnimations.fadeOut(delBtn);
  }

  /**
   * Moves the row content to -113.5 dp and the slide-delete layout to scrollX 0 together, over 150
   * ms with deceleration. EditModeAnimatorListener is told when the animation ends.
   */
  private void openDeleteButton() {
    if (getScrollView() != null) {
      final int start = getScrollView().getScrollX();
      int finalScrollX = 0 - (int) (113.5 * density);
      ValueAnimator animator = ValueAnimator.ofInt(start, finalScrollX);
      animator.addUpdateListener(new ScrollXAnimatorListener(this));

      SmallWorldClockViewGroup clockViewGroup = (SmallWorldClockViewGroup) touchedItem
          .getChildAt(0);
      View v = clockViewGroup.getSlideDeleteLayout();
      final int iscrw = v.getScrollX();

      int finalScrollX2 = 0 - (int) (0 * density);

      ValueAnimator animator2 = ValueAnimator.ofInt(iscrw, finalScrollX2);
      animator2.addUpdateListener(new ViewScrollAnimatorListener(this, v));

      AnimatorSet as = new AnimatorSet();
      as.setDuration(150);
      as.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
          android.R.anim.decelerate_interpolator));
      as.playTogether(animator, animator2);
      as.addListener(new EditModeAnimatorListener(this));
      as.start();
    }
  }

  public View getScrollView() {
    return scrollView;
  }

  /**
   * Returns null when focusPosition has chosen no row, or when the chosen view is not a clock row.
   */
  public Map getTransformSource() {
    if (transformView != null) {
      return buildAnimationBounds(transformView);

    }

    return null;
  }

  /**
   * Bounds are in list coordinates, offset 1 dp upward, and cover the flag, city name, day, time
   * and time difference views for the shared transition.
   */
  private AnimationBounds buildAnimationBounds(View view) {

    if (!(view instanceof DragSortItemView))
      return null;

    DragSortItemView itemView = (DragSortItemView) view;
    if (!(itemView.getChildCount() > 0 && itemView.getChildAt(0) instanceof SmallWorldClockViewGroup)) {
      return null;
    }
    SmallWorldClockViewGroup item = (SmallWorldClockViewGroup) itemView.getChildAt(0);

    // Base point of the row in list coordinates, lifted by 1 dp; each rectangle below adds its
    // child's offset to it.
    int top1 = view.getTop() + item.getTop() - PlanUtils.dpToPx(1.0F);
    int left1 = view.getLeft() + item.getLeft();
    int top2 = top1 + item.clockImage.getTop();
    int left2 = left1 + item.clockImage.getLeft();
    int bottom2 = top2 + item.clockImage.getHeight();
    int right2 = left2 + item.clockImage.getWidth();

    RectBounds openedImagRect = new RectBounds(left2, top2, right2, bottom2);

    int top3 = top1 + item.cityName.getTop();
    int left3 = left1 + item.cityName.getLeft();
    int bottom3 = top3 + item.cityName.getHeight();
    int right3 = left3 + item.cityName.getWidth();

    RectBounds openedCityNameRect = new RectBounds(left3, top3, right3, bottom3);
    openedCityNameRect.textSize = item.cityName.getTextSize();
    openedCityNameRect.textLength = item.cityName.getText().length();

    // Day, time and relative time sit inside timeLayout, so both offsets are added.
    int top4 = top1 + item.timeLayout.getTop() + item.dayText.getTop();
    int left4 = left1 + item.timeLayout.getLeft() + item.dayText.getLeft();
    int bottom4 = top4 + item.dayText.getHeight();
    int right4 = left4 + item.dayText.getWidth();

    RectBounds aMRect = new RectBounds(left4, top4, right4, bottom4);

    int top5 = top1 + item.timeLayout.getTop() + item.clockTime.getTop();
    int left5 = left1 + item.timeLayout.getLeft() + item.clockTime.getLeft();
    int bottom5 = top5 + item.clockTime.getHeight();
    int right5 = left5 + item.clockTime.getWidth();

    RectBounds openedTimeRect = new RectBounds(left5, top5, right5, bottom5);


    int top6 = top1 + item.timeLayout.getTop() + item.relativeTimeText.getTop();
    int left6 = left1 + item.timeLayout.getLeft() + item.relativeTimeText.getLeft();
    int bottom6 = top6 + item.relativeTimeText.getHeight();
    int right6 = left6 + item.relativeTimeText.getWidth();

    RectBounds openedDiffTimeRect = new RectBounds(left6, top6, right6, bottom6);

    AnimationBounds sourceBounds = new AnimationBounds();
    sourceBounds.setClock(openedImagRect);
    sourceBounds.setCity(openedCityNameRect);
    sourceBounds.setDay(aMRect);
    sourceBounds.setTime(openedTimeRect);
    sourceBounds.setTimeRelative(openedDiffTimeRect);

    // When the header is the first child, compensation is taken from the first row after it.
    if (getChildAt(0) instanceof TextView) {
      sourceBounds.setTopCompensate(getChildAt(1).getTop());
      sourceBounds.setLeftCompensate(getChildAt(1).getLeft());
    } else {

      sourceBounds.setTopCompensate(getChildAt(0).getTop());
      sourceBounds.setLeftCompensate(getChildAt(0).getLeft());
    }

    log("anim source:" + sourceBounds);
    return sourceBounds;
  }

  public int getScrollState() {
    return scrollState;
  }

  /**
   * Jumps only when the position is outside the visible range, which includes the header, so a row
   * already on screen does not move.
   */
  public void setSmartSelection(int position) {
    log("setSmartSelectionById,postion+" + position + ",getFirstVisiblePosition:"
        + getFirstVisiblePosition() + ",getLastVisiblePosition:" + getLastVisiblePosition());

    if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
      setSelection(position);
    }
  }

  /**
   * The +1 skips the header; an unknown id gives -1 + 1 = 0, which selects the header.
   */
  public void setCurByID(final int id) {
    setSelection(positionOfId(id) + 1);
  }

  public void setCallBack(OnItemDragListener callback) {
    this.callback = callback;
  }

  public void setHandSwitch(boolean handSwitch) {
    this.handSwitch = handSwitch;
  }

  public void setListener(OnPositionChangedListener listener) {
    this.selectionListener = listener;
  }

  /**
   * Hides the flag, city and time views of the chosen row so the animated copies are the only ones
   * shown; a wrapped clock row also gets onResult(false). Always returns true.
   */
  public boolean transform(Map sourceRect, AlarmEvent event) {
    log("transform");
    if (transformView instanceof DragSortItemView) {
      DragSortItemView itemView = (DragSortItemView) transformView;
      if (itemView.getChildCount() > 0
          && itemView.getChildAt(0) instanceof SmallWorldClockViewGroup) {
        SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) itemView.getChildAt(0);
        clockView.timeLayout.setVisibility(View.INVISIBLE); // for day before time
        clockView.cityName.setVisibility(View.INVISIBLE); // for city name
        clockView.clockImage.setVisibility(View.INVISIBLE); // for flag icon
        clockView.onResult(false);
      }
    } else if (transformView instanceof SmallWorldClockViewGroup) {
      SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) transformView;
      clockView.timeLayout.setVisibility(View.INVISIBLE); // for day before time
      clockView.cityName.setVisibility(View.INVISIBLE); // for city name
      clockView.clockImage.setVisibility(View.INVISIBLE); // for flag icon
    }
    return true;
  }

  /**
   * Shows again the views that transform hid on the same transformView.
   */
  public void restoreTransform(Map sourceRect, AlarmEvent event) {
    if (transformView instanceof DragSortItemView) {
      DragSortItemView itemView = (DragSortItemView) transformView;
      if (itemView.getChildCount() > 0
          && itemView.getChildAt(0) instanceof SmallWorldClockViewGroup) {
        SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) itemView.getChildAt(0);
        clockView.timeLayout.setVisibility(View.VISIBLE); // for day before time
        clockView.cityName.setVisibility(View.VISIBLE); // for city name
        clockView.clockImage.setVisibility(View.VISIBLE); // for flag icon
      }
    } else if (transformView instanceof SmallWorldClockViewGroup) {
      SmallWorldClockViewGroup clockView = (SmallWorldClockViewGroup) transformView;
      clockView.timeLayout.setVisibility(View.VISIBLE); // for day before time
      clockView.cityName.setVisibility(View.VISIBLE); // for city name
      clockView.clockImage.setVisibility(View.VISIBLE); // for flag icon
    }
  }

  /**
   * A band at the list's top, one row high and zero wide, using the height of the last row wrapper
   * on screen, or 0 when there is none.
   */
  @Override
  public Rect getScrollUpRect() {
    int childCount = getChildCount();
    int itemHeight = 0;
    for (int i = 0; i < childCount; i++) {
      View item = getChildAt(i);
      if (item instanceof DragSortItemView) {
        itemHeight = item.getHeight();
      }
    }
    int top = getTop() + getPaddingTop();
    return new Rect(0, top, 0, itemHeight + top);
  }

  /**
   * The same band at the list's bottom edge, above the bottom padding.
   */
  @Override
  public Rect getScrollDownRect() {
    int childCount = getChildCount();
    int itemHeight = 0;
    for (int i = 0; i < childCount; i++) {
      View item = getChildAt(i);
      if (item instanceof DragSortItemView) {
        itemHeight = item.getHeight();
      }
    }
    int bottom = getBottom() - getPaddingBottom();
    return new Rect(0, (bottom - itemHeight), 0, bottom);
  }

}
