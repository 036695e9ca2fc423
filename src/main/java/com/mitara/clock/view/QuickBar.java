/*
 * Vertical index bar of 27 entries ("#" then A to Z) that can also be dragged sideways between a
 * start position and a docked position further left. dispatchTouchEvent drives all of it. On down
 * it records positions and the grid cell; on move it either drags the view through dragTo or asks
 * the ResolveFilter whether the letter under the finger may be selected. On up, handleRelease
 * resolves a tap in the grid, then the bar animates to startX or a slide-back runnable is posted.
 * The int field state (drag, docked at startX, docked at maxX as 4, hidden) is shared by all touch
 * paths and picks which branch runs.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.draberen.clock.R;

public class QuickBar extends View {

    private int iconY;
    private int iconX;

    /**
     * Left edge of the view in parent pixels when docked at the start; dragTo snaps here and
     * slideToStart animates back here.
     */
    public int startX;

    private float touchX, touchY;
    private int fontX;
    private float fontY;
    private int barWidth;

    /**
     * Width of one grid column to the right of the bar strip, used by indexAt.
     */
    private float letterStep;

    private int tableWidth;

    private Rect tableBounds = new Rect();

    /**
     * The order defines the index used by selectedIndex, currentIndex and the filter calls: index
     * 0 is "#" and index 26 is "Z".
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter is highlighted; onDraw then uses the dimmer text colour for every letter.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean showBackground = false;

    private int screenWidth;
    /**
     * Distance between the finger's raw x and the view's x at the start of a drag, so the bar
     * keeps its place under the finger; it is set on down when docked at maxX and zeroed on up.
     */
    private float grabOffset = 0;
    private float slopThreshold = 5.f;

    /**
     * Passed to ResolveFilter.filter so a selection made on press or move can be told from one
     * made on release in handleRelease.
     */
    public static int MODE_PRESS = 0;
    public static int MODE_RELEASE = 1;

    private float downRawX = 0.f;
    private float downX = 0.f;
    private float downY = 0.f;

    private final int STATE_DRAG = 1;
    private final int STATE_IDLE = 2;
    private final int STATE_DOCKED_START = 3;
    private final int STATE_RESERVED = 5;
    private final int STATE_HIDDEN = 6;

    // 4 means docked at the end of the slide
    int state = STATE_DOCKED_START;
    private float prevRawX = 0.f;
    private float lastRawX = 0.f;

    /**
     * Smallest x the view may take: screenWidth minus tableWidth, e.g. 720 - 160 = 560, where
     * dragTo switches state to 4.
     */
    float maxX;

    private NinePatchDrawable background;
    private Bitmap highlightBitmap;
    private int highlightX;
    private int highlightY;
    private int edgeMargin;
    private float rowHeight;

    private int measuredHeight = 0;

    int animDuration = 200;

    boolean scrolled = false;
    boolean touchCancelled = false;
    ResolveFilter letterListener;

    /**
     * set once the finger leaves the cell it went down on
     */
    boolean tapCandidate = true;
    boolean highlightVisible = false;
    /**
     * Copy of state taken at ACTION_DOWN, so handleRelease can require that the gesture both
     * started and ended docked at maxX.
     */
    int pressedState;
    int downIndex = -1;
    int moveIndex = -1;

    public QuickBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads the dimensions, the nine-patch background and the highlight
     * bitmap; inflation from XML with attributes goes through here.
     */
    public QuickBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startX = getResources().getDimensionPixelSize(R.dimen.quickbar_starting_x);
        tableWidth = getResources().getDimensionPixelSize(R.dimen.quickbartable_width);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        barWidth = getResources().getDimensionPixelSize(R.dimen.quickbar_width);
        fontSize = getResources().getDimensionPixelSize(R.dimen.quickbar_font_size);
        fontX = getResources().getDimensionPixelSize(R.dimen.quickbar_font_x);
        maxX = screenWidth - tableWidth;
        // Splits the area between barWidth and tableWidth into three columns, e.g. 160 and 40 give
        // 40; the division is done in ints before the value is stored as a float.
        letterStep = (tableWidth - barWidth) / 3;
        highlightX = getResources().getDimensionPixelSize(R.dimen.quickbar_highlight_x);
        highlightY = getResources().getDimensionPixelSize(R.dimen.quickbar_highlight_y);
        iconX = getResources().getDimensionPixelSize(R.dimen.quickbar_iconme_x);
        iconY = getResources().getDimensionPixelSize(R.dimen.quickbar_iconme_y);
        fontY = getResources().getDimensionPixelSize(R.dimen.quickbar_font_y);
        edgeMargin = getResources().getDimensionPixelSize(R.dimen.quickbar_x);

        background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.quickbar_bg);
        highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quickbar_highlight);
        setX(startX);
    }

    public QuickBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps a point to a cell of a three-column grid right of the bar strip, numbered row by row
     * with the first cell as 1; points over the strip (x < barWidth) give -1. Example with
     * barWidth 40, letterStep 40, rowHeight 50: (65, 120) gives row 2 times 3 = 6 and column
     * (int)(25 / 40 + 1) = 1, so index 7. Results are not bounded by letters.length; handleRelease
     * checks the range.
     */
    private int indexAt(float x, float y) {
        if (x < barWidth) {
            return -1;
        }
        int fontRowIndex = (int)(y / rowHeight) * 3;
        float delta = x - barWidth;
        int colIndex = (int)(delta / letterStep + 1);
        int index = fontRowIndex + colIndex;
        return index;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measureSize gives 0 for an UNSPECIFIED spec, so rowHeight then comes from a zero height.
        measuredHeight = measureSize(heightMeasureSpec);
        tableBounds.left = 0;
        tableBounds.top = 0;
        tableBounds.right = getResources().getDimensionPixelSize(R.dimen.quickbartable_width);
        tableBounds.bottom = measuredHeight;
        // Integer division splits the height into nine rows. One pixel is removed only when the
        // height divides evenly, e.g. 900 gives 99 while 905 keeps 100. For screen widths of 720
        // or 480 one pixel is added back.
        rowHeight = measuredHeight /  9;
        if (rowHeight * 9 >= measuredHeight) {
            rowHeight -= 1;
        }
        if (screenWidth == 720 || screenWidth == 480) {
            rowHeight += 1;
        }
        background.setBounds(tableBounds);
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private int fontSize;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int height = getHeight();
        int width = getWidth();
        if (showBackground) {
            background.draw(canvas);
        }

        int len = letters.length;
        // Letters are stacked evenly over the full height with the integer step height / 27, e.g.
        // 540 gives 20, so letter i is centred at 20 * i + 10 and fontY moves the baseline down
        // from that centre.
        float stepY = height / len;

        for (int i = 0; i < letters.length; i++) {
            // Any selection turns every letter the lighter grey, and the selected one is then
            // drawn white over highlightBitmap; paint.reset at the end of each pass clears fake
            // bold and colour before the next letter.
            if (selectedIndex != -1) {
                paint.setColor(Color.parseColor("#828591"));
            } else {
                paint.setColor(Color.parseColor("#4c040d1e"));
            }

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            float xPos = fontX - paint.measureText(letters[i]) / 2;
            float yPos = stepY * i + stepY / 2.f;
            if (i == selectedIndex) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
                canvas.drawBitmap(highlightBitmap, highlightX, yPos - highlightY, null);
            }
            canvas.drawText(letters[i], xPos, yPos + fontY, paint);
            paint.reset();
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float rawX = event.getRawX();
        touchX = event.getX();
        touchY = y;

        int preSelectedIndex = selectedIndex;
        ResolveFilter filter = letterListener;
        // Letter under the finger from the vertical position only, e.g. y 270 on a height of 540
        // gives 13, "M". Values outside 0..26 occur when the finger leaves the view and are
        // range-checked before use.
        int currentIndex = (int) (y / getHeight() * letters.length);

        invalidate();

        switch (action) {
        case MotionEvent.ACTION_DOWN: {

            downRawX = rawX;

            downX = event.getX();
            downY = y;

            prevRawX = rawX;
            lastRawX = rawX;
            downIndex = indexAt(touchX, touchY);
            // Cleared on down and set true by the first move into another grid cell; handleRelease
            // treats true as a gesture that is no longer a tap.
            tapCandidate = false;
            highlightVisible = true;
            pressedState = state;

            // When docked at maxX, remember how far the finger went down right of maxX, so a
            // following drag does not jump.
            if (state == 4) {
                grabOffset = downRawX - maxX;
            }

            // At the start position a press shows the background and selects the touched letter at
            // once if the filter accepts it.
            if (state == STATE_DOCKED_START) {
                grabOffset = 0;
                showBackground = true;
                if (preSelectedIndex != currentIndex) {
                    if (filter != null && currentIndex >= 0 && currentIndex < letters.length) {
                        if (filter.filter(letters[currentIndex], MODE_PRESS)) {
                            selectedIndex = currentIndex;
                            invalidate();
                        }
                    }
                }
            }

        }
        break;
        case MotionEvent.ACTION_MOVE: {
            prevRawX = lastRawX;
            lastRawX = rawX;

            moveIndex = indexAt(touchX, touchY);
            if (!tapCandidate && moveIndex != downIndex) {
                tapCandidate = true;
                highlightVisible = false;
            }

            // From the start or hidden state, a drag begins only once the finger is left of
            // startX.
            if (state == STATE_DOCKED_START || state == STATE_HIDDEN) {
                if (rawX < startX) {
                    state = STATE_DRAG;
                    dragTo(rawX, grabOffset);
                }
            } else if (state == 4) {
                if (lastRawX - prevRawX > 5 && prevRawX > maxX) {
                    state = STATE_DRAG;
                    dragTo(rawX, grabOffset);
                }
            } else if (state == STATE_DRAG) {
                dragTo(rawX, grabOffset);
            }

            final boolean letterPressed = preSelectedIndex != currentIndex;
            // During a drag or while docked at maxX, letter selection on move is skipped until the
            // view's x is within 100 pixels of the screen's right edge.
            if (state == 4 || state == STATE_DRAG) {
                if (getX() <= screenWidth - 100) {
                    break;
                }
            }

            if (letterPressed && filter != null) {
                if (currentIndex >= 0 && currentIndex < letters.length) {
                    boolean shouldSelect = filter.filter(letters[currentIndex], MODE_PRESS);
                    if (shouldSelect) {
                        selectedIndex = currentIndex;
                        invalidate();
                    }
                }
            }
        }
        break;

        case MotionEvent.ACTION_UP: {
            // The third argument is the up event's x, which the parameter named downIndex
            // receives, and the last argument is tapCandidate.
            handleRelease(pressedState, state, event.getX(), downIndex, filter, tapCandidate);
            grabOffset = 0;
            if (state == STATE_DOCKED_START) {
                showBackground = false;
                selectedIndex = -1;
                invalidate();
            } else if (state == STATE_DRAG) {
                highlightVisible = false;
                invalidate();

                // A drag that ends with a rightward step, or within edgeMargin of the right screen
                // edge, animates back to startX; otherwise a QuickBarSlideRunnable is posted.
                if (lastRawX - prevRawX > 0 || getX() >= screenWidth - edgeMargin) {
                    slideToStart();
                } else {
                    scheduleSlideBack();
                }
            }

        }
        break;
        default:
            break;
        }
        return true;
    }

    /**
     * If the finger changed cells, only the highlight is dropped. Otherwise, for an x right of the
     * bar strip in a gesture that started and ended docked at maxX, grid index 27 slides the bar
     * back directly. An index in 0..26 is offered to the filter with MODE_RELEASE, and the bar
     * slides back whether or not the filter accepts it.
     */
    private void handleRelease(int pressedState, int state, float downIndex, int index, ResolveFilter filter, boolean release) {
        if (release) {
            highlightVisible = false;
            invalidate();
        } else if (!(downIndex < barWidth)) {
            if (pressedState == 4 && state == 4) {
                float py = downIndex - barWidth;
                if (index == 27) {
                    slideToStart();
                    return;
                }
                if (filter != null && index >= 0 && index < letters.length) {
                    boolean shouldSelect = filter.filter(letters[index], MODE_RELEASE);
                    if (shouldSelect) {
                        selectedIndex = index;
                        invalidate();
                    }
                    slideToStart();
                }
            } else {
                invalidate();
            }
        }
    }

    /**
     * Places the view at rawX - grabOffset, clamped to [maxX, startX], and reaching either bound
     * sets the matching dock state. With maxX 560 and grabOffset 0, rawX 600 gives x 600 and
     * leaves state alone, while rawX 500 gives x 560 and state 4.
     */
    private void dragTo(float rawX, float grabOffset) {
        if (!showBackground) {
            showBackground = true;
        }
        if ((rawX - grabOffset) >= startX) {
            setX(startX);
            invalidate();
            state = STATE_DOCKED_START;
        } else if (rawX - grabOffset <= maxX) {
            setX(maxX);
            invalidate();
            state = 4;
        } else if ((rawX - grabOffset) > maxX) {
            setX(rawX - grabOffset);
            invalidate();
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so even with zero delay the runnable
     * runs after the current touch event has been handled.
     */
    private void scheduleSlideBack() {
        Handler handler = new Handler();
        handler.postDelayed(new QuickBarSlideRunnable(QuickBar.this), 0);
    }

    final void resetState() {
        showBackground = false;
        scrolled = false;
        tapCandidate = false;
        selectedIndex = -1;
        state = STATE_DOCKED_START;
        highlightVisible = false;
        invalidate();
    }

    /**
     * Animates the "x" property from the current position to startX over animDuration
     * milliseconds; the QuickBarHideListener is attached after start().
     */
    public void slideToStart() {
        Animator anim = ObjectAnimator.ofPropertyValuesHolder(QuickBar.this,
                PropertyValuesHolder.ofFloat("x", getX(), startX));
        AnimatorSet as = new AnimatorSet();
        as.play(anim);
        as.setDuration(animDuration);
        as.start();
        as.addListener(new QuickBarHideListener(QuickBar.this));
    }

    /**
     * Moves without animation and clears selection, background and state in one step.
     */
    public void snapToStart() {
        setX(startX);
        resetState();
    }

    /**
     * The filter's boolean result decides whether the letter under the finger becomes
     * selectedIndex.
     */
    public void setOnTouchingLetterChangedListener(ResolveFilter filter) {
        letterListener = filter;
    }

    public int getState() {
        return state;

    }
}
