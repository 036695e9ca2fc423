/*
 * Draws a vertical index strip from a string-array resource and slides it horizontally between
 * openX and closedX with setX and animators. The first iconCount drawing slots show bitmaps and
 * the later ones show text, thinned out with separator icons when the height is too short.
 * dispatchTouchEvent runs a small state machine: 3 at openX, 4 at closedX and 1 while dragging
 * between them. It selects entries through the ItemCallback and, on release, either snaps the bar
 * or resets it. When long press is enabled and the bar rests at closedX, a delayed runnable opens
 * a popup SurnameGridView that later moves highlight and release clicks. onMeasure supplies
 * viewHeight and itemHeight, which drawing and hit-testing read afterwards.
 */
package mitara.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class RQuickBar extends View {

    /**
     * Mode values passed to ItemCallback.validate: DEFAULT_MODE on down, move and release in the
     * open state, and SELECT_MODE in handleRelease. SELECT_MODE_TWO holds the same value as
     * SELECT_MODE.
     */
    public static int DEFAULT_MODE = 0;
    public static int SELECT_MODE = 1;
    public static int SELECT_MODE_TWO = 1;
    public static int DRAG_MODE = 2;

    private int barWidth;
    private long animDuration;
    private boolean enabled;
    private Context context;
    private ItemCallback listener;

    /**
     * Its bounds start at a height of 78, and onDraw resizes it to viewHeight whenever the two
     * differ.
     */
    private NinePatchDrawable background;

    private String[] letters;
    /**
     * Holds the same strings as letters in a list. Its size sets the entry count for layout,
     * thinning and the touch-to-entry mapping.
     */
    private ArrayList indexList;
    private int viewHeight;
    private float itemWidth;
    private float itemHeight;
    private Paint paint;
    private int selectedColor;
    private int normalColor;
    private NinePatch ninePatch;
    private Bitmap poundIcon;
    private Bitmap highlightIcon;
    /**
     * One row per icon slot, with three frames each: [0] when nothing is selected, [1] when
     * another entry is selected, and [2] when this slot is selected while state is 3.
     */
    private Bitmap[][] iconFrames;
    /**
     * Only its length is read, as a bound in drawIcon.
     */
    private int[] frameIndexes;
    private int iconCount;
    private int textCenterX;
    private int minItemHeight;
    private int offsetY;
    private int iconX;
    private int bitmapOffsetX;
    private int bitmapOffsetY;
    private int iconOffsetY;
    private int separatorOffsetY;
    private int textBaselineOffset;
    private int indicatorSpan;
    private int poundPosition;
    private boolean poundVisible;
    private int snapThreshold;
    private int openX;
    private int closedX;
    private int rightEdge;
    private int leftEdge;
    /**
     * 3 when the bar sits at openX, 4 when it sits at closedX, and 1 while it is being dragged
     * between them. moveTo and the touch code assign it.
     */
    private int state;
    /**
     * Entry index, or -1 for no selection. onDraw and drawIcon pick colours and frames from it.
     */
    private int selectedIndex;
    /**
     * Set on a move once the finger leaves the zone it went down in. From then on, handleRelease
     * only clears the press instead of acting on a zone.
     */
    private boolean movedFlag;
    private boolean pressed;
    private PopupWindow surnamePopup;
    /**
     * Set by animateOpen so that dispatchTouchEvent ignores the next move event. Any other event
     * it handles clears the flag.
     */
    private boolean pendingReset;
    /**
     * When true, the background is drawn even at openX, and the pressed selection overlay may be
     * drawn.
     */
    boolean forceDraw;
    /**
     * Subtracted from the raw X in moveTo. It keeps the bar where it was when the drag began
     * instead of jumping to the finger.
     */
    private float dragOffset;
    private PopupController touchListener;
    /**
     * lastRawX and previousRawX hold the two most recent raw X values. previousRawX - lastRawX is
     * the direction of the latest move step.
     */
    private float lastRawX;
    boolean touchBlocked;
    private float previousRawX;
    boolean interactionLocked;
    private int startZone;
    private int currentZone;
    private float touchX;
    private float touchY;
    private int startState;
    /**
     * Non-null only while a long press is pending. The runnable does nothing once this is cleared,
     * so clearing it cancels the popup even if the callback still runs.
     */
    private MotionEvent pendingEvent;
    private Runnable longPressRunnable;
    private boolean longPressEnabled;
    /**
     * Grid position currently shown as pressed in the surname popup, or -1. Release clicks this
     * position.
     */
    private int highlightedIndex;
    private SurnameGridView surnameGrid;
    private SurnameListener surnameListener;
    private boolean surnamePressed;
    private int popupWidth;
    private int popupHeight;
    /**
     * Set when a down at closedX hides a showing surname popup. The following release then only
     * clears the press instead of selecting or snapping.
     */
    private boolean popupDismissed;
    private TextView hintText;
    private PopupWindow hintPopup;
    private boolean fixedHeight;

    /**
     * Builds the paint, colours, bitmaps and geometry from resources. Every size except barWidth
     * goes through dpToPx, so the layout scales with display density while barWidth stays at 124
     * pixels.
     */
    public RQuickBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pressed = false;
        forceDraw = false;
        pendingReset = false;
        poundPosition = 6;
        poundVisible = true;
        startZone = 0;
        currentZone = 0;
        interactionLocked = false;
        touchBlocked = false;
        highlightedIndex = -1;
        popupDismissed = false;
        state = 0;
        fixedHeight = false;
        enabled = true;
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        barWidth = 124;
        leftEdge = barWidth - dpToPx(5.27390000000000007105427357601);
        letters = context.getResources().getStringArray(WidgetLayout.quickbar_indices);

        indexList = new ArrayList();
        for (int i = 0; i < letters.length; i++) {
            indexList.add(letters[i]);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dpToPx(12.0));
        // Falls back to the platform sans-serif-medium family when the FontController lookup
        // returns null.
        Typeface typeface = FontController.getTypeface(3);
        Typeface resolvedTypeface = typeface;
        if (typeface == null)
            resolvedTypeface = Typeface.create("sans-serif-medium", 0);
        paint.setTypeface(resolvedTypeface);
        paint.clearShadowLayer();
        Resources resources = context.getResources();
        selectedColor = resources.getColor(R.color.white_70);
        normalColor = resources.getColor(R.color.white_50);
        // Minimum distance left of rightEdge that the bar must pass for a leftward release to
        // animate it back to closedX.
        snapThreshold = dpToPx(50.0);

        background = (NinePatchDrawable) context.getResources().getDrawable(WidgetLayout.snap_quickbar_bg);
        background.setBounds(new Rect(0, 0, barWidth, 78));
        Rect padding = new Rect(0, 0, 0, 0);
        background.getPadding(padding);
        // When the bar is closed, the background's left padding is shifted past the view's left
        // side.
        openX = barWidth;
        closedX = -padding.left;
        rightEdge = leftEdge + dpToPx(20.02999999999999913204434002935);

        // With barWidth fixed at 124, this quadratic gives -1621.55 + 5398.96 - 0.634 ≈ 3776.78,
        // so every slide animation lasts 3776 ms.
        animDuration = (long) (-0.10546000000000000441148551870 * barWidth * barWidth + 43.54 * barWidth + -0.634);

        // Nine-patch stretched over the touched cell by drawSelection.
        ninePatch = new NinePatch(NinePatchUtils.getBitmapFromDrawable(context, WidgetLayout.snap_quickbar_selected_area),
                NinePatchUtils.getPatchFromDrawable(context, WidgetLayout.snap_quickbar_selected_area));
        poundIcon = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_pop_up_half);
        highlightIcon = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_down_three);
        iconCount = 4;
        iconFrames = new Bitmap[iconCount][3];
        iconFrames[0][0] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_a_up);
        iconFrames[0][1] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_a_up);
        iconFrames[0][2] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_a_down);
        iconFrames[1][0] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_b_up);
        iconFrames[1][1] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_b_down);
        iconFrames[1][2] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_b_down);
        iconFrames[2][0] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_two_up);
        iconFrames[2][1] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.bb_mark_down);
        iconFrames[2][2] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.bb_mark_down);
        iconFrames[3][0] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.mark_new_one_up);
        iconFrames[3][1] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.bb_mark_down);
        iconFrames[3][2] = BitmapFactory.decodeResource(context.getResources(), WidgetLayout.new_one_down);
        frameIndexes = new int[iconCount];
        // iconX and textCenterX are both measured from leftEdge less 120 pixels, so they shift
        // with barWidth and density.
        iconX = leftEdge - 120 - dpToPx(4.13000000000000000444089209850);
        textCenterX = leftEdge - 120 - dpToPx(0.41999999999999998223643160599);
        iconOffsetY = dpToPx(12);
        bitmapOffsetX = dpToPx(12);
        bitmapOffsetY = dpToPx(12);
        textBaselineOffset = dpToPx(3.25);
        minItemHeight = dpToPx(19.419999999999998115262565040294);
        separatorOffsetY = dpToPx(4.0);
        indicatorSpan = dpToPx(11.7800000000000007815970093361);
        // Runs after the long-press timeout while pendingEvent is still set. It needs listener set
        // and selectedIndex valid in letters, because it asks the callback for the second-level
        // list of that letter. It creates the popup only once and reuses it until an item click or
        // dismissPopups clears it.
        longPressRunnable = new Runnable() {

            public void run() {
                if (pendingEvent != null) {
                    surnamePressed = true;
                    pressed = true;
                    invalidate();
                    if (surnamePopup == null) {
                        surnamePopup = new PopupWindow();
                        surnamePopup.setWindowLayoutMode(-2, -2);
                        surnamePopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                        surnamePopup.setClippingEnabled(true);
                        surnamePopup.setWidth(popupWidth);
                        surnamePopup.setHeight(popupHeight);
                    }
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The popup is centred horizontally. For example, a 1080 pixel screen and a
                    // gridWidth of 600 give x = 240.
                    int gridWidth = GridUtils.walkList(letters) + dpToPx(30.0);
                    int x = (screenWidth - gridWidth) / 2;
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View popupView = inflater.inflate(WidgetLayout.surname_popup, null);
                    ArrayList surnameList = listener.getSecondLevelList(letters[selectedIndex]);
                    // The letter itself becomes grid position 0, inserted into the list the
                    // callback returned.
                    surnameList.add(0, letters[selectedIndex]);
                    surnameGrid = ((SurnameGridView) popupView.findViewById(R.id.surname_grid));
                    SurnameGridView grid = surnameGrid;
                    int itemWidth = dpToPx(50.5);
                    int itemHeight = dpToPx(50.0);
                    int spacing = dpToPx(14.5);
                    int popupW = gridWidth + spacing + 1;
                    // The column count comes from GridUtils, measured with the same paint used for
                    // the index text and a width of gridWidth plus spacing plus one.
                    int columns = GridUtils.getWidthSize(surnameList, paint, itemWidth, popupW);
                    GridUtils gridUtils = new GridUtils(getContext(), columns, itemWidth, itemHeight, spacing);
                    SurnameBarAdapter adapter = new SurnameBarAdapter(getContext(), gridUtils.getColumnWidth(), itemHeight,
                            surnameList, paint);
                    grid.setAdapter(adapter);
                    grid.setNumColumns(columns);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView adapter, View view, int position, long id) {
                            String selectedSurname = (String) surnameGrid.getAdapter().getItem(position);
                            if (selectedSurname != null) {
                                surnameListener.onSurnameSelected(selectedSurname);
                            }

                            if (hintPopup != null) {
                                hintPopup.dismiss();
                                hintPopup = null;
                                hintText = null;
                            }
                            surnamePopup.dismiss();
                            surnamePopup = null;
                            surnameGrid = null;
                            surnamePressed = false;
                            pressed = false;
                            invalidate();
                        }
                    });

                    surnameGrid.setOnPressChangeListener(new SelectionListener() {
                        @Override
                        public void onSelected(int position) {
                            View firstChild;
                            View selectedChild;
                            if (highlightedIndex != position && surnameGrid != null) {
                                selectedChild = surnameGrid.getChildAt(highlightedIndex);
                                if (selectedChild != null) {
                                    selectedChild.setPressed(false);
                                    showHintPopup((View) null);
                                }

                                firstChild = surnameGrid.getChildAt(position);
                                if (firstChild != null) {
                                    firstChild.setPressed(true);
                                    firstChild.setTag((String) surnameGrid.getAdapter().getItem(position));
                                    showHintPopup(firstChild);
                                }
                            }

                            highlightedIndex = position;
                        }
                    });

                    surnamePopup.setContentView(popupView);
                    surnamePopup.showAtLocation(RQuickBar.this, 0, x, offsetY);
                    // Clearing the event marks the long press as consumed.
                    pendingEvent = null;
                }
            }
        };
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 5.2739 dp at density
     * 3 is 15.82 + 0.5, which truncates to 16.
     */
    private int dpToPx(double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Returns -1 left of leftEdge. Otherwise it gives a 1-based column from the X offset plus 3
     * for each row of itemHeight: a y of 45 with itemHeight 20 is row 2 and adds 6.
     */
    private int indexAt(float x, float y) {
        if (x < leftEdge) {
            return -1;
        } else {
            x -= leftEdge;
            y = (int) (y / itemHeight);
            return (int) (x / itemWidth + 1.0F) + (int) (y * 3);
        }
    }


    /**
     * The two constants are AT_MOST and EXACTLY, which both take the given size. UNSPECIFIED
     * yields 0.
     */
    private int measuredSize(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        return mode == 0x80000000 || mode == 0x40000000 ? size : 0;
    }

    /**
     * Returns 0 when the height is fixed, the list is null or empty, or every entry is shown.
     * Otherwise the height is shared over 2n-1 slots, one fewer when the second-to-last shown
     * entry is index size-2, matching the separator onDraw skips. Example: viewHeight 500,
     * minItemHeight 20 and five shown entries give 9 slots and (500 - 180) / 9 = 35. The result is
     * clamped at 0.
     */
    private int computeGap(ArrayList list) {
        int i = 0;
        if (!fixedHeight
                && list != null
                && list.size() != 0
                && list.size() != indexList.size()) {
            int col = list.size() * 2 - 1;
            if (list.size() >= 2
                    && ((Integer)list.get(-2 + list.size())).intValue() == -2 + indexList
                    .size()) {
                col--;
            }
            int row = (viewHeight - minItemHeight * col) / col;
            if (row <= 0) {
                row = 0;
            }
            i = row;
        }
        return i;
    }

    /**
     * Acts on a zone only when the finger never left its starting zone and was lifted at or right
     * of leftEdge. It requires the bar to have started and ended at closedX. Zone 27 just animates
     * open, while other zones are validated in SELECT_MODE before selectedIndex is set.
     */
    private void handleRelease(int startState, int currState, float x, int zone, boolean moveFlag) {
        if (!moveFlag) {
            if (x >= leftEdge) {
                if (startState == 4 && currState == 4) {
                    if (zone == 27) {
                        animateOpen(0);
                    } else if (listener != null && zone >= 0 && zone < letters.length) {
                        if (listener.validate(letters[zone - 1], SELECT_MODE)) {
                            selectedIndex = zone - iconCount;
                            invalidate();
                        }
                        animateOpen(0);
                    }
                } else {
                    invalidate();
                }
            }
        } else {
            pressed = false;
            invalidate();
        }
    }

    /**
     * index is the drawing slot counter from onDraw, not an entry index. The bitmap is offset up
     * and left from the text position by the bitmap offsets.
     */
    private void drawIcon(int index, Canvas canvas, float x, float y) {
        if ((frameIndexes != null) && (index < frameIndexes.length) && (iconFrames != null)) {
            float left = x - bitmapOffsetX;
            float top = y - bitmapOffsetY;
            if ((selectedIndex == index) && (state == 3)) {
                canvas.drawBitmap(iconFrames[index][2], left, top, null);
            } else {
                if (selectedIndex != -1) {
                    canvas.drawBitmap(iconFrames[index][1], left, top, null);
                } else {
                    canvas.drawBitmap(iconFrames[index][0], left, top, null);
                }
            }
        }
    }


    /**
     * Column 3 folds into 2, so there are at most three columns. Rows 8 and 9 merge into a last
     * row stretched to viewHeight, because updateItemHeight divides the height into nine rows.
     * Example: viewHeight 450 gives itemHeight 50, and a touchY of 430 gives row 8, drawn from 400
     * to 450.
     */
    private void drawSelection(Canvas canvas) {
        if (touchX <= leftEdge)
            return;

        int i = (int) ((touchX - leftEdge) / itemWidth);
        int j = (int) (touchY / itemHeight);
        if (i == 3)
            i--;
        float baseLeft = leftEdge;
        float columnLeft = itemWidth * i;
        float baseRight = leftEdge;
        float columnRight = (i + 1) * itemWidth;
        float bottom;
        if (j >= 8) {
            if (j == 9)
                j--;
            bottom = viewHeight;
        } else {
            bottom = (j + 1) * itemHeight;
        }
        float top = j * itemHeight;
        RectF rect = new RectF(baseLeft + columnLeft, top, baseRight + columnRight, bottom);
        ninePatch.draw(canvas, rect);
    }

    /**
     * Does nothing unless long press was enabled. cancelPress removes the posted runnable, and
     * touch handling calls it on release, on zone change and once the bar leaves closedX.
     */
    private void schedulePress(MotionEvent event) {
        if (!longPressEnabled)
            return;

        this.pendingEvent = event;
        postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * A null view only hides the popup, keeping it for reuse. Otherwise the text comes from the
     * view's tag and is measured with unconstrained specs. The hint is placed above the view and
     * shifted horizontally by half the difference between its width and popupWidth.
     */
    private void showHintPopup(View view) {
        int yOffset = 0;
        int xOffset = 0;
        if (view == null) {
            if (this.hintPopup != null)
                this.hintPopup.dismiss();
        } else {
            if (hintPopup == null) {
                hintPopup = new PopupWindow();
                hintPopup.setWindowLayoutMode(-2, -2);
                hintPopup.setBackgroundDrawable(getResources().getDrawable(17170445));
                hintPopup.setClippingEnabled(true);
                hintText = ((TextView) LayoutInflater.from(getContext()).inflate(WidgetLayout.surname_second_popup, null));
            }
            hintPopup.setContentView(hintText);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            String str = String.valueOf(view.getTag());
            hintText.setText(str);
            hintText.measure(0, 0);
            int width = hintText.getMeasuredWidth();
            int height = hintText.getMeasuredHeight();
            xOffset = location[0] - (width - popupWidth) / 2;
            yOffset = location[1] - height + popupHeight / 2 - dpToPx(6.78000020980835);
            hintPopup.showAtLocation(RQuickBar.this, 0, xOffset, yOffset + offsetY);
        }
    }

    private int itemHeightFor(int viewHeight) {
        int height = viewHeight / indexList.size();
        if (fixedHeight) {
            return height;
        }
        // Unless the height is fixed, an entry is never shorter than minItemHeight. Example: 540
        // px over 27 entries gives 20 px.
        return Math.max(height, minItemHeight);
    }

    /**
     * Step 1 keeps every entry when each gets at least minItemHeight. Otherwise the step is an
     * even value of at least 2, and entry 0 and the last entry are always kept. Example: 27
     * entries, viewHeight 300 and minItemHeight 20 give 15 - 1 = 14 slots, ceil(27 / 14) * 2 = 4,
     * and the list 0, 4, 8, 12, 16, 20, 24, 26.
     */
    private ArrayList buildIndexList() {
        int step = 1;
        if (fixedHeight || viewHeight / indexList.size() >= minItemHeight) {
            step = 1;
        } else {
            step = Math.max(2, (int) Math.ceil((float) indexList.size() / (viewHeight / minItemHeight - 1)) * 2);
        }
        ArrayList list = new ArrayList();
        list.add(Integer.valueOf(0));
        if (step < indexList.size() / 2) {
            for (int i = step; i < indexList.size() - 1; i += step) {
                list.add(Integer.valueOf(i));
            }
        }
        if (step < indexList.size()) {
            list.add(Integer.valueOf(indexList.size() - 1));
        }
        return list;
    }

    /**
     * Clamps the bar to [closedX, openX] and sets state to match: 3 at or beyond openX, 4 at or
     * below closedX, and 1 in between.
     */
    private void moveTo(float rawX, float offset) {
        float x = rawX - offset;
        if (x >= openX) {
            setX(openX);
            state = 3;
        } else if (x <= closedX) {
            setX(closedX);
            state = 4;
        } else if (x > closedX) {
            setX(x);
            state = 1;
        }
    }

    /**
     * Converts raw screen coordinates into grid-local ones through the grid's screen location,
     * then swaps the pressed child and hint like the press-change listener. Off any item the
     * position is -1, so the following release clicks nothing.
     */
    private void updateSurnameHover(MotionEvent event) {
        if (surnamePopup == null || !surnamePopup.isShowing()) {
            return;
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (surnameGrid == null) {
            return;
        }
        int[] popupLocation = new int[2];
        surnameGrid.getLocationOnScreen(popupLocation);
        int px = rawX - popupLocation[0];
        int py = rawY - popupLocation[1];
        int hintPosition = surnameGrid.pointToPosition(px, py);
        if (hintPosition >= 0) {
            if (highlightedIndex != hintPosition) {
                View currentItem = surnameGrid.getChildAt(highlightedIndex);
                if (currentItem != null) {
                    currentItem.setPressed(false);
                    showHintPopup((View) null);
                }
                View newItem = surnameGrid.getChildAt(hintPosition);
                if (newItem != null) {
                    newItem.setPressed(true);
                    newItem.setTag((String) surnameGrid.getAdapter().getItem(hintPosition));
                    showHintPopup(newItem);
                }
            }
        } else {
            View currentItem = surnameGrid.getChildAt(highlightedIndex);
            if (currentItem != null) {
                currentItem.setPressed(false);
                showHintPopup((View) null);
            }
        }
        highlightedIndex = hintPosition;
    }

    /**
     * Slides from the current X to closedX over animDuration. QuickBarHideListener2 is notified of
     * the animation's progress.
     */
    private void animateBack() {
        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("x", getX(), closedX);
        ObjectAnimator target = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] {
            holder
        });
        animator.play(target);
        animator.setDuration(animDuration);
        animator.addListener(new QuickBarHideListener2(this));
        animator.start();
    }

    /**
     * Closes both popups and any pending long press before sliding, and sets pendingReset so the
     * move event that follows is dropped. Each caller here passes 0 as the section index forwarded
     * to QuickBarIndexListener.
     */
    private void animateOpen(int index) {
        dismissPopups();
        cancelPress();
        this.pendingReset = true;
        final int sectionIndex = index;
        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("x", getX(), openX);
        ObjectAnimator target = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] {
            holder
        });
        animator.play(target);
        animator.setDuration(animDuration);
        animator.addListener(new QuickBarIndexListener(this, sectionIndex));
        animator.start();
    }

    /**
     * Jumps to closedX without animation. forceDraw is set so the background is drawn.
     */
    final void showClosed() {
        setX(closedX);
        forceDraw = true;
        state = 4;
        this.invalidate();
    }

    /**
     * Returns to the open state with no selection. visibility 1 shows the view, 2 hides it with
     * GONE, and any other value leaves visibility unchanged.
     */
    final void resetState(int visibility) {
        this.movedFlag = false;
        this.pressed = false;
        this.forceDraw = false;
        this.selectedIndex = -1;
        this.state = 3;
        this.setX(openX);
        switch (visibility) {
            case 1:
                super.setVisibility(View.VISIBLE);
                break;
            case 2:
                super.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        this.invalidate();
        return;
    }

    private void cancelPress() {
        removeCallbacks(longPressRunnable);
        pendingEvent = null;
    }

    private void dismissPopups() {
        if (surnamePopup != null) {
            surnamePopup.dismiss();
            surnamePopup = null;
            surnameGrid = null;
        }
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
            hintText = null;
        }
    }

    private void updateItemHeight() {
        // Nine rows, the row count drawSelection assumes.
        itemHeight = this.viewHeight / 9.0F;
    }

    /**
     * Like resetState, but movedFlag, pressed and visibility are left untouched.
     */
    public void reset()
    {
        setX(this.openX);
        this.forceDraw = false;
        this.selectedIndex = -1;
        this.state = 3;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass runs first so ordinary touch listeners still fire. The method always
        // returns true, so the bar keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        // Skips every event while disabled or touchBlocked, and drops a move that arrives while
        // pendingReset is set.
        if (enabled && (this.pendingReset == false || action != 2) && touchBlocked == false) {
            this.pendingReset = false;
            int indexHint = 0;
            int origSelectIndex = selectedIndex;
            float touchY = event.getY();
            // The local touchX is the raw screen X used for dragging, while the field touchX keeps
            // the view-local X for hit-testing and the selection overlay.
            float touchX = event.getRawX();
            this.touchX = event.getX();
            this.touchY = touchY;
            // Maps Y proportionally onto entries. For example, a height of 540, 27 entries and a y
            // of 100 give index 5.
            indexHint = (int) (touchY / getHeight() * (float) indexList.size());
            switch (action) {
            // Action 0 is a down event.
            case 0:
                if (this.touchListener != null) {
                    this.touchListener.show();
                }
                this.surnamePressed = false;
                this.lastRawX = touchX;
                this.previousRawX = this.lastRawX;
                this.startZone = indexAt(this.touchX, touchY);
                this.movedFlag = false;
                this.pressed = true;
                this.startState = this.state;
                this.forceDraw = true;
                // At closedX the offset equals the distance from closedX, so moveTo(raw, offset)
                // gives closedX plus the finger's travel.
                if (this.state == 4) {
                    this.dragOffset = touchX - closedX;
                }
                if (this.state == 3) {
                    this.dragOffset = 0.0F;
                    // In the open state a press selects the entry under the finger without
                    // validating it.
                    if (origSelectIndex != indexHint && this.listener != null && indexHint >= 0 && indexHint < indexList.size()) {
                        this.selectedIndex = indexHint;
                    }
                }

                this.invalidate();
                if (this.state == 4) {
                    if (this.surnamePopup != null && this.surnamePopup.isShowing()) {
                        this.surnamePopup.dismiss();
                        this.popupDismissed = true;
                    }
                    schedulePress(event);
                }
                break;
            // Actions 1 and 3 are up and cancel.
            case 1:
            case 3:
                if (this.touchListener != null) {
                    this.touchListener.refresh();
                }
                cancelPress();
                // During a long-press drag, release clicks the highlighted grid item, which also
                // dismisses the popups.
                if (this.surnamePressed) {
                    if (highlightedIndex >= 0 && surnameGrid != null) {
                        View child = surnameGrid.getChildAt(highlightedIndex);
                        if (child != null) {
                            child.setPressed(false);
                            surnameGrid.performItemClick(child, highlightedIndex, -1);
                        }

                    }

                    highlightedIndex = -1;
                    this.pressed = false;
                    invalidate();
                } else {
                    if (this.popupDismissed) {
                        this.popupDismissed = false;
                        if (this.state == 4) {
                            this.pressed = false;
                            this.invalidate();
                            break;
                        }
                    }

                    if (this.state == 3
                            && this.listener != null
                            && indexHint >= 0
                            && indexHint < indexList.size()
                            && this.listener.validate((String) this.indexList.get(indexHint), DEFAULT_MODE)) {
                        this.selectedIndex = indexHint;
                    }
                    // Runs before the snap below, so a tap that selects a zone can start its own
                    // animateOpen first.
                    handleRelease(this.startState, this.state, event.getX(), this.startZone, this.movedFlag);
                    this.dragOffset = 0.0F;
                    if (getX() == 0.0F + this.openX) {
                        reset();
                    } else if (this.state == 1) {
                        this.pressed = false;
                        this.invalidate();
                        // Snaps to closedX only when the last step did not move right and the bar
                        // is further left than snapThreshold from rightEdge. Otherwise it animates
                        // to openX.
                        if (this.previousRawX - this.lastRawX <= 0.0F && getX() < this.rightEdge - this.snapThreshold) {
                            animateBack();
                        } else {
                            animateOpen(0);
                        }
                    }
                }
                break;
            // Action 2 is a move.
            case 2:
                if (this.touchListener != null) {
                    this.touchListener.hide();
                }
                if (this.surnamePressed) {
                    updateSurnameHover(event);
                } else {
                    // Once the bar has left closedX the long press is dropped, so dragging the bar
                    // never opens the surname popup.
                    if (getX() != this.closedX) {
                        cancelPress();
                    }
                    this.forceDraw = true;
                    this.lastRawX = this.previousRawX;
                    this.previousRawX = touchX;
                    this.currentZone = indexAt(this.touchX, touchY);
                    if (this.movedFlag == false && this.currentZone != this.startZone) {
                        this.movedFlag = true;
                        this.pressed = false;
                        cancelPress();
                    }

                    if (this.state == 3) {
                        // From the open state, moving left of openX starts a drag and tells the
                        // listener to dismiss.
                        if (touchX < 0.0F + this.openX) {
                            this.state = 1;
                            moveTo(touchX, this.dragOffset);
                            if (this.listener != null) {
                                this.listener.dismiss();
                            }
                        }
                    } else if (this.state == 4) {
                        // From closedX, a drag starts only after a step of more than 5 pixels to
                        // the right.
                        if (this.previousRawX - this.lastRawX > 5.0F && this.lastRawX > this.closedX) {
                            this.state = 1;
                            moveTo(touchX, this.dragOffset);
                        }
                    } else if (this.state == 1) {
                        moveTo(touchX, this.dragOffset);
                    }

                    // Entry selection while moving is skipped when the bar is closed or dragging
                    // and lies 100 or more pixels left of rightEdge.
                    if (!((this.state == 4 || this.state == 1) && this.getX() <= this.rightEdge - 100)) {
                        if (origSelectIndex != indexHint && this.listener != null && indexHint >= 0
                                && indexHint < this.indexList.size()
                                && this.listener.validate((String) this.indexList.get(indexHint), DEFAULT_MODE)) {
                            this.selectedIndex = indexHint;
                        }
                    }
                    this.invalidate();
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int indexHeight = getHeight();
        // At openX the background is drawn only when forceDraw is set.
        if ((forceDraw || getX() != openX) && background != null) {
            if (viewHeight != background.copyBounds().height()) {
                background.setBounds(new Rect(0, 0, barWidth, viewHeight));
            }
            background.draw(canvas);
        }

        int indexItemHeight = itemHeightFor(indexHeight);
        ArrayList indices = buildIndexList();
        int gap = computeGap(indices);
        // Separator icons are used only when there is spare gap and some entries were thinned out.
        Boolean drawSeparators = Boolean.valueOf((gap > 0) && (indices.size() < indexList.size()));
        int indexOfIndices = 0;
        float x;
        float y;
        for (Iterator iterator = indices.iterator(); iterator.hasNext();) {
            Object entry = (Integer) iterator.next();
            int index = ((Integer) entry).intValue();
            x = this.textCenterX - this.paint.measureText((String) this.indexList.get(index)) / 2.0F;
            // Each slot is itemHeight + gap tall, and the text is centred in the slot.
            y = indexOfIndices * (indexItemHeight + gap) + indexItemHeight / 2;

            if ((index == selectedIndex) && (state == 3)) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
                canvas.drawBitmap(highlightIcon, iconX, y - iconOffsetY, null);
            } else {
                int color;
                // With no selection every entry uses selectedColor, and once something is selected
                // the others use normalColor.
                if (selectedIndex == -1) {
                    color = selectedColor;
                } else {
                    color = normalColor;
                }
                paint.setColor(color);
                paint.setFakeBoldText(false);
            }
            // This check uses the slot counter, which separator slots also advance.
            if (indexOfIndices < iconCount) {
                drawIcon(indexOfIndices, canvas, x, y);
            } else {
                canvas.drawText((String) indexList.get(index), x, y + textBaselineOffset, paint);
            }
            indexOfIndices++;

            if (drawSeparators) {
                // No separator follows entry size-2, matching the slot that computeGap removes.
                if (index != indexList.size() - 2) {
                    float y2 = indexOfIndices * (indexItemHeight + gap) + indexItemHeight / 2;
                    float x2 = (leftEdge + indicatorSpan - poundIcon.getWidth()) / 2;
                    y2 = y2 - separatorOffsetY;
                    canvas.drawBitmap(poundIcon, x2, y2, null);
                    indexOfIndices++;
                }
            }
        }
        // The pressed-cell overlay is drawn last so it sits above the entries.
        if (forceDraw && pressed) {
            drawSelection(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An unspecified height measures as 0.
        viewHeight = measuredSize(heightMeasureSpec);
        updateItemHeight();
    }

    /**
     * When fixed, entries may be shorter than minItemHeight, nothing is thinned out, and the gap
     * is 0. The value is read again on every draw.
     */
    public void setHeightFixed(boolean fixed) {
        fixedHeight = fixed;
    }

    /**
     * Read only when a down event schedules a press, so a change applies from the next touch.
     */
    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setPoundPosition(int pos) {
        poundPosition = pos;
    }

    public void setPoundVisibility(boolean visible) {
        poundVisible = visible;
    }

    /**
     * Supplies validate, dismiss and getSecondLevelList. Most touch paths check for null, but the
     * long-press popup calls it directly.
     */
    public void setQBListener(ItemCallback callback) {
        listener = callback;
    }

    public void setQBTouchListener(PopupController controller) {
        touchListener = controller;
    }

    /**
     * Must be set before a surname item is clicked, because the click handler calls it without a
     * null check.
     */
    public void setSurnameListener(SurnameListener listener) {
        surnameListener = listener;
    }

}
