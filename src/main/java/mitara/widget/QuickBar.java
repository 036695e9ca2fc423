/*
 * Draws a vertical strip of index labels that can be dragged left to reveal a three-column grid of
 * 27 cells to the right of gridLeft. dispatchTouchEvent drives all the state. At rest (dragState
 * 3), vertical position picks a label through qbListener. A horizontal drag moves the view between
 * restX and extendedX through moveBar, and release animates it back to rest or out to extended.
 * When the bar is extended, a tap on a grid cell maps through positionAt and handleRelease to an
 * entry of letters. onDraw reads the same fields (dragState, selectedIndex, touching, showTrail)
 * to colour labels and draw the cell highlight. onMeasure must run before drawing so that
 * barHeight and cellHeight are set.
 */
package mitara.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class QuickBar extends View {
    /**
     * Modes passed to onItemSelected: MODE_TOUCH for picks from the label strip, MODE_MOVE for
     * grid taps; MODE_SCROLL has the same value as MODE_MOVE.
     */
    public static int MODE_MOVE = 1;
    public static int MODE_SCROLL = 1;
    public static int MODE_SELECT = 2;
    public static int MODE_TOUCH = 0;
    private int barHeight;
    private int barWidth;
    private long animDuration;
    private int bitmapOffsetY;
    private int bitmapX;
    private float cellHeight;
    private float cellWidth;
    private int currentCell;
    // 3 = at rest, 4 = fully extended, 1 = being dragged in between
    private int dragState;
    private int drawOffsetX;
    private int drawOffsetY;
    private int extendedX;
    private int gridLeft;
    private int minItemHeight;
    private int normalTextColor;
    private int popupHeight;
    private int popupWidth;
    private int restX;
    private int rightEdge;
    private int selectedTextColor;
    private int separatorOffsetY;
    private int separatorSpace;
    private int slideThreshold;
    private int startCell;
    private int startState;
    private int textCenterX;
    private int textBaseline;
    private int topOffset;
    private boolean animating;
    private boolean heightFixed;
    boolean locked;
    private boolean longPressEnabled;
    private boolean longPressTriggered;
    boolean touching;
    private boolean moved;
    boolean pendingShow;
    private boolean poundVisible;
    private boolean showTrail;
    private boolean surnameActive;
    private boolean touchEnabled;
    private float prevRawX;
    private float lastRawX;
    private float pressOffset;
    private float touchX;
    private float touchY;
    private int highlightedPosition;
    private int poundPosition;
    private int previewCount;
    private int selectedIndex;
    private ArrayList labels;
    private Bitmap indicatorBitmap;
    private Bitmap separatorBitmap;
    private int[] itemSizes;
    private Bitmap[][] itemBitmaps;
    private String[] letters;
    private Context context;
    private QuickBarCallback qbListener;
    private AnimationCallbacks touchListener;
    private Marker surnameListener;
    private MotionEvent pendingEvent;
    private Paint textPaint;
    private NinePatch highlightPatch;
    private NinePatchDrawable backgroundDrawable;
    private PopupWindow gridPopup;
    private PopupWindow textPopup;
    private SurnameGridView surnameGrid;
    private TextView textPopupView;
    private Runnable longPressRunnable;

    /**
     * Rounds half up by adding 0.5 before truncating; for example, 6.78 dp at density 2.0 gives
     * 13.56 + 0.5, which becomes 14 px.
     */
    private int dpToPx(double dp) {
        return (int) ((dp * this.context.getResources().getDisplayMetrics().density) + 0.5d);
    }

    /**
     * Cells are numbered from 1, row by row, three per row: row * 3 + column + 1. For example, x =
     * gridLeft + 1.5 cellWidth and y = 2.2 cellHeight give 6 + 2 = 8. Left of the grid the result
     * is -1.
     */
    private int positionAt(float x, float y) {
        if (x < this.gridLeft) {
            return -1;
        }
        return (((int) (y / this.cellHeight)) * 3) + ((int) (((x - this.gridLeft) / this.cellWidth) + 1.0f));
    }

    /**
     * Integer.MIN_VALUE and 1073741824 are the AT_MOST and EXACTLY mode values, so both take the
     * offered size; UNSPECIFIED yields 0.
     */
    private int measureSize(int measureSpec) {
        int size = 0;
        int measureMode = MeasureSpec.getMode(measureSpec);
        measureSpec = MeasureSpec.getSize(measureSpec);
        if (measureMode == Integer.MIN_VALUE || measureMode == 1073741824) {
            size = measureSpec;
        }
        return size;
    }

    /**
     * The minItemHeight floor applies unless heightFixed is set.
     */
    private int getItemHeight(int containerHeight) {
        // Labels must be non-empty, or the division throws. For example, 540 px over 27 labels is
        // 20 px, which is raised to 24 when minItemHeight is 24 and the height is not fixed.
        int itemHeight = containerHeight / this.labels.size();
        return !this.heightFixed ? Math.max(itemHeight, this.minItemHeight) : itemHeight;
    }

    /**
     * When only some labels are drawn, the bar is split into alternating label and separator
     * slots, and each slot gets an equal share of the height left after the minItemHeight floors.
     * With n sampled labels there are 2n - 1 slots, one fewer when the second-to-last sample is
     * labels.size() - 2, because onDraw puts no separator after that label. For example, barHeight
     * 400, minItemHeight 20 and 5 samples give 9 slots and (400 - 180) / 9 = 24. A result of zero
     * or below means no spacing.
     */
    private int computeSpacing(ArrayList sampledPositions) {
        if (this.heightFixed || sampledPositions == null || sampledPositions.size() == 0 || sampledPositions.size() == this.labels.size()) {
            return 0;
        }
        int size = ((sampledPositions.size() * 2) - 1) - (sampledPositions.size() >= 2 ? ((Integer) sampledPositions.get(sampledPositions.size() - 2)).intValue() == this.labels.size() - 2 ? 1 : 0 : 0);
        int slotHeight = (this.barHeight - (this.minItemHeight * size)) / size;
        if (slotHeight <= 0) {
            return 0;
        }
        return slotHeight;
    }

    /**
     * Runs on every release that is not diverted by surname or long-press handling. A drag only
     * hides the trail. A tap counts only inside the grid and only when the bar was extended at
     * both press and release. Cell 27 just slides the bar back. Any other cell reports
     * letters[startCell - 1] in MODE_MOVE, then slides back. On acceptance, selectedIndex becomes
     * startCell - previewCount; for example, cell 5 with 2 previews gives 3.
     */
    private void handleRelease(int previousState, int currentState, float x, int startCell, boolean moved) {
        if (moved) {
            this.showTrail = false;
            invalidate();
        } else if (x >= ((float) this.gridLeft)) {
            if (previousState != 4 || currentState != 4) {
                invalidate();
            } else if (startCell == 27) {
                slideToRest(0);
            } else if (this.qbListener != null && startCell >= 0 && startCell < this.letters.length) {
                if (this.qbListener.onItemSelected(this.letters[startCell - 1], MODE_MOVE)) {
                    this.selectedIndex = startCell - this.previewCount;
                    invalidate();
                }
                slideToRest(0);
            }
        }
    }

    /**
     * Each item has three bitmap variants: [2] when it is the selection and the bar is at rest,
     * [1] while some selection exists, and [0] when nothing is selected.
     */
    private void drawItemBitmap(int itemIndex, Canvas canvas, float left, float top) {
        if (this.itemSizes != null && itemIndex < this.itemSizes.length && this.itemBitmaps != null) {
            float drawLeft = left - ((float) this.drawOffsetX);
            float drawTop = top - ((float) this.drawOffsetY);
            if (this.selectedIndex == itemIndex && this.dragState == 3) {
                canvas.drawBitmap(this.itemBitmaps[itemIndex][2], drawLeft, drawTop, null);
            } else if (this.selectedIndex != -1) {
                canvas.drawBitmap(this.itemBitmaps[itemIndex][1], drawLeft, drawTop, null);
            } else {
                canvas.drawBitmap(this.itemBitmaps[itemIndex][0], drawLeft, drawTop, null);
            }
        }
    }

    /**
     * Outlines the cell under the finger. A touch past the third column (col 3) is clamped into
     * column 2. Rows 0 to 7 get one cellHeight each. The ninth row runs to barHeight to absorb
     * float rounding, and a touch on the very bottom edge (row 9) is pulled back to row 8.
     */
    private void drawHighlight(Canvas canvas) {
        if (this.touchX > ((float) this.gridLeft)) {
            int col = (int) ((this.touchX - ((float) this.gridLeft)) / this.cellWidth);
            int row = (int) (this.touchY / this.cellHeight);
            if (col == 3) {
                col--;
            }
            float bottom;
            if (row < 8) {
                bottom = (float) ((row + 1) * this.cellHeight);
            } else {
                if (row == 9) {
                    row--;
                }
                bottom = (float) this.barHeight;
            }
            RectF rect = new RectF(((float) this.gridLeft) + (this.cellWidth * ((float) col)), (float) (row * this.cellHeight), ((float) this.gridLeft) + (this.cellWidth * ((float) (col + 1))), bottom);
            this.highlightPatch.draw(canvas, rect);
        }
    }

    /**
     * The runnable fires only after the system long-press timeout. cancelLongPress must be called
     * on moves and releases so it cannot fire late, and it also drops the held event.
     */
    private void postLongPress(MotionEvent event) {
        if (this.longPressEnabled) {
            this.pendingEvent = event;
            postDelayed(this.longPressRunnable, (long) ViewConfiguration.getLongPressTimeout());
        }
    }

    private void cancelLongPress() {
        removeCallbacks(this.longPressRunnable);
        this.pendingEvent = null;
    }

    /**
     * Clears the references as well as dismissing, so the next showSurnamePopup builds a fresh
     * text popup.
     */
    private void dismissPopups() {
        if (this.gridPopup != null) {
            this.gridPopup.dismiss();
            this.gridPopup = null;
            this.surnameGrid = null;
        }
        if (this.textPopup != null) {
            this.textPopup.dismiss();
            this.textPopup = null;
            this.textPopupView = null;
        }
    }

    /**
     * When every label fits at minItemHeight, or the height is fixed, the step is 1 and all
     * indices are returned. Otherwise the step is twice the labels per available slot, rounded up,
     * and at least 2. Example: 27 labels with barHeight 300 and minItemHeight 20 give 15 - 1 = 14
     * slots; 27 / 14 rounds up to 2, so the step is 4, producing 0, 4, 8, ... 24 and then the last
     * index, 26. Index 0 is always first.
     */
    private ArrayList getSampledIndices() {
        int i;
        ArrayList positions = new ArrayList();
        int step = 1;
        if (this.heightFixed || this.barHeight / this.labels.size() >= this.minItemHeight) {
            i = 1;
        } else {
            i = (((int) Math.ceil((double) (((float) this.labels.size()) / ((float) ((this.barHeight / this.minItemHeight) - 1))))) * 2);
            if (i < 2) {
                i = 2;
            }
            step = i;
        }
        positions.add(Integer.valueOf(0));
        if (step < this.labels.size() / 2) {
            for (i = step; i < this.labels.size() - 1; i += step) {
                positions.add(Integer.valueOf(i));
            }
        }
        if (step < this.labels.size()) {
            positions.add(Integer.valueOf(this.labels.size() - 1));
        }
        return positions;
    }

    /**
     * pressOffset keeps the finger's grab point fixed on the bar. Positions at or right of restX
     * snap to rest (state 3), positions at or left of extendedX snap to extended (state 4), and
     * anything between follows the finger (state 1).
     */
    private void moveBar(float currentRawX, float pressOffset) {
        currentRawX -= pressOffset;
        if (currentRawX >= ((float) this.restX)) {
            setX((float) this.restX);
            this.dragState = 3;
        } else if (currentRawX <= ((float) this.extendedX)) {
            setX((float) this.extendedX);
            this.dragState = 4;
        } else if (currentRawX > ((float) this.extendedX)) {
            setX(currentRawX);
            this.dragState = 1;
        }
    }

    /**
     * A null child hides the text popup but keeps it for reuse. The popup is centred over the
     * child: x = childX - (textWidth - popupWidth) / 2, so an 80 px text over a 60 px cell starts
     * 10 px left of the cell. The name comes from the child's tag, set in updateSurnameSelection.
     */
    private void showSurnamePopup(View childView) {
        if (childView == null) {
            if (this.textPopup != null) {
                this.textPopup.dismiss();
            }
            return;
        }
        if (this.textPopup == null) {
            this.textPopup = new PopupWindow();
            this.textPopup.setWindowLayoutMode(-2, -2);
            this.textPopup.setBackgroundDrawable(getResources().getDrawable(17170445));
            this.textPopup.setClippingEnabled(true);
            this.textPopupView = (TextView) LayoutInflater.from(getContext()).inflate(Layouts.surname_second_popup, null);
        }
        this.textPopup.setContentView(this.textPopupView);
        int[] location = new int[2];
        childView.getLocationOnScreen(location);
        String name = String.valueOf(childView.getTag());
        this.textPopupView.setText(name);
        // An unconstrained measure gives the text's natural size before it is placed.
        this.textPopupView.measure(0, 0);
        int textWidth = this.textPopupView.getMeasuredWidth();
        int textHeight = this.textPopupView.getMeasuredHeight();
        this.textPopup.showAtLocation(this, 0, location[0] - ((textWidth - this.popupWidth) / 2), ((location[1] - textHeight) + (this.popupHeight / 2)) - dpToPx(6.78000020980835) + this.topOffset);
    }

    /**
     * Maps the raw finger position into grid-local coordinates while the grid popup shows. When
     * the finger reaches a new cell, the old cell is unpressed and its name popup hidden, and the
     * new cell is pressed and shows its name. Off the grid, the old cell is released.
     * highlightedPosition is updated on every call, -1 when off the grid, and the release path
     * clicks that cell.
     */
    private void updateSurnameSelection(MotionEvent event) {
        if (this.gridPopup != null && this.gridPopup.isShowing()) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (this.surnameGrid != null) {
                int[] gridLocation = new int[2];
                this.surnameGrid.getLocationOnScreen(gridLocation);
                int position = this.surnameGrid.pointToPosition(x - gridLocation[0], y - gridLocation[1]);
                if (position >= 0) {
                    if (this.highlightedPosition != position) {
                        View oldView = this.surnameGrid.getChildAt(this.highlightedPosition);
                        if (oldView != null) {
                            oldView.setPressed(false);
                            showSurnamePopup(null);
                        }
                        View newView = this.surnameGrid.getChildAt(position);
                        if (newView != null) {
                            newView.setPressed(true);
                            newView.setTag((String) this.surnameGrid.getAdapter().getItem(position));
                            showSurnamePopup(newView);
                        }
                    }
                } else {
                    View oldView2 = this.surnameGrid.getChildAt(this.highlightedPosition);
                    if (oldView2 != null) {
                        oldView2.setPressed(false);
                        showSurnamePopup(null);
                    }
                }
                this.highlightedPosition = position;
            }
        }
    }

    /**
     * Animates the x property from its current value to extendedX; TuckAnimatorListener receives
     * the animation events.
     */
    private void slideToExtended() {
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("x", getX(), (float) this.extendedX)));
        anim.setDuration(this.animDuration);
        anim.addListener(new TuckAnimatorListener(this));
        anim.start();
    }

    /**
     * Popups and any pending long press are cleared before sliding, so nothing fires
     * mid-animation. animating makes dispatchTouchEvent drop moves until the next non-move event
     * clears it.
     */
    private void slideToRest(int targetState) {
        dismissPopups();
        cancelLongPress();
        this.animating = true;
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("x", getX(), (float) this.restX)));
        anim.setDuration(this.animDuration);
        anim.addListener(new RevealAnimatorListener(this, targetState));
        anim.start();
    }

    /**
     * Jumps straight to the extended position without animation and draws the bar as touched.
     */
    final void showBar() {
        setX((float) this.extendedX);
        this.touching = true;
        this.dragState = 4;
        invalidate();
    }

    /**
     * Full reset to rest. Visibility code 1 shows the view (0), code 2 hides it with GONE (8), and
     * 0 or any other value leaves visibility unchanged.
     */
    final void resetState(int visibility) {
        this.moved = false;
        this.showTrail = false;
        this.touching = false;
        this.selectedIndex = -1;
        this.dragState = 3;
        setX((float) this.restX);
        switch (visibility) {
            case 0:
                break;
            case 1:
                super.setVisibility(0);
                break;
            case 2:
                super.setVisibility(8);
                break;
        }
        invalidate();
    }

    /**
     * Like resetState, but keeps moved, showTrail and visibility unchanged.
     */
    public void collapse() {
        setX((float) this.restX);
        this.touching = false;
        this.selectedIndex = -1;
        this.dragState = 3;
        invalidate();
    }

    /**
     * Normal dispatch runs first, but its result is ignored: every path returns true, so this view
     * keeps receiving the whole gesture. getAction() is compared raw against 0 down, 1 up, 2 move
     * and 3 cancel, so pointer events carrying index bits fall to default and are simply consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        if (!this.touchEnabled || (this.animating && action == 2)) {
            return true;
        }
        if (this.locked) {
            return true;
        }
        // Any event that gets past the guards ends the animating flag set by slideToRest.
        this.animating = false;
        float currentY = event.getY();
        float currentRawX = event.getRawX();
        this.touchX = event.getX();
        this.touchY = currentY;
        int previousSelected = this.selectedIndex;
        // The label is chosen by height fraction; for example, y 100 on a 540 px view with 27
        // labels gives index 5.
        int letterIndex = (int) ((currentY / ((float) getHeight())) * ((float) this.labels.size()));
        switch (action) {
            case 0:
                if (this.touchListener != null) {
                    this.touchListener.onStart();
                }
                this.surnameActive = false;
                this.prevRawX = currentRawX;
                this.lastRawX = currentRawX;
                this.startCell = positionAt(this.touchX, this.touchY);
                this.moved = false;
                this.showTrail = true;
                this.startState = this.dragState;
                this.touching = true;
                // When extended, the offset between the finger and extendedX is kept so a drag
                // does not jump the bar.
                if (this.dragState == 4) {
                    this.pressOffset = currentRawX - ((float) this.extendedX);
                }
                if (this.dragState == 3) {
                    this.pressOffset = 0.0f;
                    // At rest, a press only marks a new in-range label locally; qbListener is
                    // first called from the move or release branches.
                    if (!(previousSelected == letterIndex || this.qbListener == null || letterIndex < 0 || letterIndex >= this.labels.size())) {
                        this.selectedIndex = letterIndex;
                    }
                }
                invalidate();
                if (this.dragState == 4) {
                    // A press while the grid popup is open closes it, and longPressTriggered makes
                    // the matching release skip selection.
                    if (this.gridPopup != null && this.gridPopup.isShowing()) {
                        this.gridPopup.dismiss();
                        this.longPressTriggered = true;
                    }
                    postLongPress(event);
                }
                return true;
            case 2:
                if (this.touchListener != null) {
                    this.touchListener.onMove();
                }
                if (this.surnameActive) {
                    updateSurnameSelection(event);
                    return true;
                }
                // Once the bar leaves the extended position, a long press no longer applies.
                if (getX() != ((float) this.extendedX)) {
                    cancelLongPress();
                }
                this.touching = true;
                this.prevRawX = this.lastRawX;
                this.lastRawX = currentRawX;
                this.currentCell = positionAt(this.touchX, this.touchY);
                // moved becomes true as soon as the finger leaves its starting cell, which turns
                // the release into a drag rather than a tap.
                if (!this.moved && this.currentCell != this.startCell) {
                    this.moved = true;
                    this.showTrail = false;
                    cancelLongPress();
                }
                // From rest, any move left of restX starts a drag and calls onAction. From
                // extended, a rightward step of more than 5 px starts a drag back. While dragging,
                // the bar follows the finger.
                if (this.dragState == 3) {
                    if (currentRawX < ((float) this.restX)) {
                        this.dragState = 1;
                        moveBar(currentRawX, this.pressOffset);
                        if (this.qbListener != null) {
                            this.qbListener.onAction();
                        }
                    }
                } else if (this.dragState == 4) {
                    if (this.lastRawX - this.prevRawX > 5.0f && this.prevRawX > ((float) this.extendedX)) {
                        this.dragState = 1;
                        moveBar(currentRawX, this.pressOffset);
                    }
                } else if (this.dragState == 1) {
                    moveBar(currentRawX, this.pressOffset);
                }
                // Labels are picked during a move only at rest, or while the bar's x is within 100
                // px of rightEdge, and only when the label changed and is in range.
                if (((this.dragState != 4 && this.dragState != 1) || getX() > ((float) (this.rightEdge - 100))) && previousSelected != letterIndex && this.qbListener != null && letterIndex >= 0 && letterIndex < this.labels.size()) {
                    if (this.qbListener.onItemSelected((String) this.labels.get(letterIndex), MODE_TOUCH)) {
                        this.selectedIndex = letterIndex;
                    }
                }
                invalidate();
                return true;
            case 1:
            case 3:
                if (this.touchListener != null) {
                    this.touchListener.onCancel();
                }
                cancelLongPress();
                // In surname mode the release clicks the highlighted grid cell and nothing else
                // happens.
                if (this.surnameActive) {
                    if (this.highlightedPosition >= 0 && this.surnameGrid != null) {
                        View childView = this.surnameGrid.getChildAt(this.highlightedPosition);
                        if (childView != null) {
                            childView.setPressed(false);
                            this.surnameGrid.performItemClick(childView, this.highlightedPosition, -1L);
                        }
                    }
                    this.highlightedPosition = -1;
                    this.showTrail = false;
                    invalidate();
                    return true;
                } else if (this.longPressTriggered) {
                    this.longPressTriggered = false;
                    if (this.dragState == 4) {
                        this.showTrail = false;
                        invalidate();
                        return true;
                    }
                }
                // A release at rest selects the label under the finger even when the finger never
                // moved.
                if (this.dragState == 3 && this.qbListener != null && letterIndex >= 0 && letterIndex < this.labels.size()) {
                    if (this.qbListener.onItemSelected((String) this.labels.get(letterIndex), MODE_TOUCH)) {
                        this.selectedIndex = letterIndex;
                    }
                }
                handleRelease(this.startState, this.dragState, event.getX(), this.startCell, this.moved);
                this.pressOffset = 0.0f;
                if (getX() == ((float) this.restX)) {
                    collapse();
                    return true;
                } else if (this.dragState != 1) {
                    return true;
                } else {
                    this.showTrail = false;
                    invalidate();
                    // A drag released while moving right, or with the bar's x within
                    // slideThreshold of rightEdge, goes back to rest; otherwise the bar slides
                    // out. For example, rightEdge 1080 and slideThreshold 200 send x 900 to rest,
                    // since 900 ≥ 880.
                    if (this.lastRawX - this.prevRawX > 0.0f || getX() >= ((float) (this.rightEdge - this.slideThreshold))) {
                        slideToRest(0);
                        return true;
                    }
                    slideToExtended();
                    return true;
                }
            default:
                return true;
        }
    }

    /**
     * Nine rows, matching the 27 cells of positionAt and the row clamp in drawHighlight.
     */
    private void updateCellHeight() {
        this.cellHeight = ((float) this.barHeight) / 9.0f;
    }

    /**
     * The background is drawn only while the bar is touched or away from rest, and its bounds are
     * refreshed when barHeight changes. Labels come from getSampledIndices, centred on
     * textCenterX, at baseY = (slotHeight + spacing) * itemIndex + slotHeight / 2. itemIndex also
     * counts separators, so each separator takes a slot; for example, slotHeight 20, spacing 24
     * and itemIndex 2 give 98.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int containerHeight = getHeight();
        if ((this.touching || getX() != ((float) this.restX)) && this.backgroundDrawable != null) {
            if (this.barHeight != this.backgroundDrawable.copyBounds().height()) {
                this.backgroundDrawable.setBounds(new Rect(0, 0, this.barWidth, this.barHeight));
            }
            this.backgroundDrawable.draw(canvas);
        }
        int slotHeight = getItemHeight(containerHeight);
        ArrayList drawPositions = getSampledIndices();
        int spacing = computeSpacing(drawPositions);
        boolean showSeparator = spacing > 0 && drawPositions.size() < this.labels.size();
        int itemIndex = 0;
        Iterator iterator = drawPositions.iterator();
        while (iterator.hasNext()) {
            int labelIndex = ((Integer) iterator.next()).intValue();
            float textWidth = ((float) this.textCenterX) - (this.textPaint.measureText((String) this.labels.get(labelIndex)) / 2.0f);
            float baseY = (slotHeight + spacing) * itemIndex + slotHeight / 2;
            // The selected label at rest is drawn in opaque white (-1), bold, over the indicator
            // bitmap. While any selection exists, the other labels use selectedTextColor.
            if (labelIndex != this.selectedIndex || this.dragState != 3) {
                this.textPaint.setColor(this.selectedIndex == -1 ? this.normalTextColor : this.selectedTextColor);
                this.textPaint.setFakeBoldText(false);
            } else {
                this.textPaint.setColor(-1);
                this.textPaint.setFakeBoldText(true);
                canvas.drawBitmap(this.indicatorBitmap, (float) this.bitmapX, baseY - this.bitmapOffsetY, null);
            }
            // The first previewCount slots draw bitmaps instead of text.
            if (itemIndex < this.previewCount) {
                drawItemBitmap(itemIndex, canvas, textWidth, baseY);
            } else {
                canvas.drawText((String) this.labels.get(labelIndex), textWidth, ((float) this.textBaseline) + baseY, this.textPaint);
            }
            itemIndex++;
            // A separator follows each sampled label except the one at labels.size() - 2.
            if (showSeparator && labelIndex != this.labels.size() - 2) {
                float separatorY = (slotHeight + spacing) * itemIndex + slotHeight / 2;
                float separatorX = (this.gridLeft + this.separatorSpace - this.separatorBitmap.getWidth()) / 2;
                canvas.drawBitmap(this.separatorBitmap, separatorX, separatorY - this.separatorOffsetY, null);
                itemIndex++;
            }
        }
        if (this.touching && this.showTrail) {
            drawHighlight(canvas);
        }
        canvas.restore();
    }

    /**
     * barHeight follows the measured height spec, and cellHeight is recomputed from it each pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.barHeight = measureSize(heightMeasureSpec);
        updateCellHeight();
    }

    /**
     * Read by getItemHeight, getSampledIndices and computeSpacing; when set, labels are never
     * sampled or spaced.
     */
    public void setHeightFixed(boolean isFixed) {
        this.heightFixed = isFixed;
    }

    /**
     * Checked only when a press arms the long press, so disabling it does not remove one already
     * posted.
     */
    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    public void setPoundPosition(int position) {
        this.poundPosition = position;
    }

    public void setPoundVisibility(boolean visible) {
        this.poundVisible = visible;
    }

    /**
     * With no listener, label and grid selections never fire and selectedIndex is not changed by
     * moves or releases.
     */
    public void setQBListener(QuickBarCallback listener) {
        this.qbListener = listener;
    }

    public void setQBTouchListener(AnimationCallbacks listener) {
        this.touchListener = listener;
    }

    public void setSurnameListener(Marker listener) {
        this.surnameListener = listener;
    }
}
