/*
 * Draws a vertical wheel of numbers straight onto the canvas and lets the user drag or fling it to
 * pick a value. A five-slot window of values around the current one, centred on slot 2, is kept
 * with a cache of their strings. Drags, fling and snap animations all feed the overridden
 * scrollBy, which moves scrollOffset and, each time it passes half an item, shifts the window and
 * updates the value. onDraw lays the slots out from scrollOffset and scales size and colour by
 * distance from the centre baseline. Item geometry is computed only when layout changes, so
 * scrolling and drawing rely on a prior layout pass.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mitara.clock.AnimConstants;
import com.mitara.clock.ClockApp;

import java.util.Locale;

/**
 * A view for selecting a number
 */
public class SmartisanNumberPicker extends LinearLayout {

    private static final String TAG = SmartisanNumberPicker.class.getSimpleName();
    // 默认字体颜色
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#545454");
    // 格式化数字
    private static final TwoDigitFormatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();

    /**
     * Set to true in the constructor; when false, measuring, layout, drawing and touch handling
     * fall back to the LinearLayout behaviour.
     */
    private final boolean useCustomDraw;

    /**
     * For this and the other width and height bounds, -1 means no bound.
     */
    private final int maxHeight;

    private final int minHeight;

    private int maxWidth;

    private final int minWidth;

    /**
     * computeMaxWidth only measures text when this is true.
     */
    private final boolean unboundedWidth;
    /**
     * Cache for the string representation of selector indices.
     */
    private final SparseArray valueCache = new SparseArray();
    /**
     * The values to be displayed instead the indices.
     */
    private String[] displayedValues;
    /**
     * The values shown in the selector wheel.
     */
    private final int[] selectorIndices = new int[5];
    /**
     * The minimal text size.
     */
    private int minTextSize = 45;
    /**
     * The maximal text size.
     */
    private int maxTextSize = 45;
    private int normalTextColor = DEFAULT_TEXT_COLOR;
    private int selectedTextColor = DEFAULT_TEXT_COLOR;
    /**
     * The Y position of the last down event.
     */
    private float downY;
    /**
     * Helper class for tracking the velocity of touch events.
     */
    private VelocityTracker velocityTracker;
    /**
     * The Y position of the last move event.
     */
    private float lastY;
    /**
     * The current scroll offset of the selector wheel.
     */
    private int scrollOffset;
    private int value;
    private int maxValue;
    private int minValue;
    /**
     * If true, then the selector wheel wraps around.
     */
    private boolean wrapSelectorWheel;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Scroller Y from the previous frame, used by computeScroll to get a per-frame delta; 0 means
     * not started, and computeScroll then seeds it with the scroller's start Y.
     */
    private int lastFlingY;
    /**
     * Stays Integer.MIN_VALUE until the first changed layout runs computeLayoutSizes.
     */
    private int initialOffset = Integer.MIN_VALUE;
    private int itemHeight;
    /**
     * Bounds of the selector region checked on down events.
     */
    private int selectorTop, selectorBottom;
    /**
     * Baseline of the centre slot (initialOffset plus two items), where text size and colour peak.
     */
    private int wheelBottom;
    private int halfItemHeight;
    // 0: idle, 1: touch scroll, 2: fling
    private int scrollState = 0;
    /**
     * Whether we are in the middle of a touch event.
     */
    private boolean isDragging;

    /**
     * Whether the down events were in the selector area.
     */
    private boolean downInSelector;

    /**
     * The Scroller responsible for flinging the selector.
     */
    private final Scroller flingScroller;

    private final Scroller adjustScroller;
    private final Paint textPaint;
    private PickerScrollListener onValueChangeListener;
    private PickerValueListener onScrollListener;
    private PickerFormatter formatter;
    private Runnable updateRunnable = new PickerDelayedRunnable(this);
    /**
     * -1 means nothing recorded yet; onDraw uses it to post updateRunnable once per change of the
     * centre value.
     */
    int lastValue = -1;
    public SmartisanNumberPicker(Context context) {
        this(context, null);
    }

    public SmartisanNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useCustomDraw = true;
        minHeight = -1;
        maxHeight = -1;
        // The checks only apply when both bounds are set, enforcing min <= max.
        if (minHeight != -1 && maxHeight != -1 && minHeight > maxHeight) {
            throw new IllegalArgumentException("minHeight > maxHeight");
        }

        minWidth = -1;
        maxWidth = -1;
        if (minWidth != -1 && maxWidth != -1 && minWidth > maxWidth) {
            throw new IllegalArgumentException("minWidth > maxWidth");
        }

        unboundedWidth = maxWidth == -1;

        setWillNotDraw(!useCustomDraw);

        // Scaled values from the application context give density-independent slop and fling
        // thresholds in pixels.
        final ViewConfiguration configuration =
                ViewConfiguration.get(ClockApp.getInstance().getApplicationContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Limit flings to an eighth of the system maximum velocity.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(minTextSize);
        paint.setColor(normalTextColor);
        textPaint = paint;

        // The third argument turns on the flywheel behaviour, so a new fling during a running one
        // can build on its speed.
        flingScroller = new Scroller(getContext(), AnimConstants.DEFAULT_INTERPOLATOR, true);
        flingScroller.setFriction(0.0015f);
        adjustScroller = new Scroller(getContext(), AnimConstants.DEFAULT_INTERPOLATOR);
        adjustScroller.setFriction(0.0005f);
    }

    /**
     * Gets the text size for the given scroll position
     *
     * @param scrollY The scroll position
     * @return The text size
     */
    private int getTextSizeAt(int scrollY) {
        // Size ramps linearly over one item on each side of wheelBottom. Example with itemHeight
        // 100, wheelBottom 300, min 45, max 65: y 250 gives 45 + 0.5 * 20 = 55, y 300 gives 65,
        // and y 200 or less gives 45.
        if (scrollY <= wheelBottom - itemHeight || scrollY >= wheelBottom + itemHeight) return minTextSize;
        if (scrollY < wheelBottom) return (int) (minTextSize + ((scrollY - (wheelBottom - itemHeight)) * 1.0 / itemHeight) * (maxTextSize - minTextSize));
        else if (scrollY >= wheelBottom) return (int) (minTextSize + ((wheelBottom + itemHeight - scrollY) * 1.0 / itemHeight) * (maxTextSize - minTextSize));
        return minTextSize;
    }

    /**
     * Reconciles a measured size with a minimal size and the parent's MeasureSpec.
     *
     * @param minSize      The minimal desired size, or -1 for none.
     * @param measuredSize The measured size of this view.
     * @param measureSpec  The {@link android.view.View.MeasureSpec} imposed
     *                     by the parent.
     * @return Size information based on the passed in constraints.
     */
    private int resolveSizeAndStateRespectingMinSize(int minSize, int measuredSize, int measureSpec) {
        // With no minimum (-1), the measured size passes through unchanged.
        if (minSize != -1) {
            return resolveSizeAndState(Math.max(minSize, measuredSize), measureSpec, 0);
        }
        return measuredSize;
    }

    private void setValueInternal(int current, boolean notifyChange) {
        // Comparison happens before wrapping or clamping, so the early return only catches a
        // request equal to the stored value.
        if (this.value == current) {
            return;
        }
        // Wrap around the values if we go past the start or end
        if (wrapSelectorWheel) {
            current = normalizeValue(current);
        } else {
            // Example: in a non-wrapping 0..59 range, a request for 75 becomes 59.
            current = Math.min(Math.max(current, minValue), maxValue);
        }
        int previous = this.value;
        this.value = current;

        if (notifyChange) {
            notifyValueChanged(previous, current);
        }
        // The five slots are rebuilt around the new value, so drawing and later shifts start from
        // it.
        resetSelectorValues();
        invalidate();
    }

    /**
     * When a fling ends, snapToCenter may start the adjust scroller, and the state is reported
     * idle in either case.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == flingScroller) {
            if (!snapToCenter()) {
            }
            setScrollState(0);
        } else {
            if (scrollState != 1) {
            }
        }
    }

    /**
     * Shifts the selector wheel while maintaining the current scroll position.
     *
     * @param indices Index array contains the values.
     */
    private void shiftIndicesUp(int[] indices) {
        // Slots move toward index 0 and the freed last slot gets the value after the former last
        // one. Example, wrapping in 0..59: [57,58,59,0,1] becomes [58,59,0,1,2]. Without wrapping
        // the new value can exceed maxValue; cacheValue then stores an empty string for it, so it
        // draws blank.
        for (int i = 0; i < indices.length - 1; i++) {
            indices[i] = indices[i + 1];
        }
        // Add either the next or previous number depending on the scroll
        // direction.
        int nextNumber = indices[indices.length - 2] + 1;
        if (wrapSelectorWheel && nextNumber > maxValue) {
            nextNumber = minValue;
        }
        indices[indices.length - 1] = nextNumber;
        cacheValue(nextNumber);
    }

    /**
     * Gets the text color for the given scroll position
     *
     * @param scrollY The scroll position
     * @return The text color
     */
    private int getTextColorAt(int scrollY) {
        // Colour uses the same one-item ramp as text size: percent is 0 one item away from
        // wheelBottom and 1 at it.
        if (scrollY <= wheelBottom - itemHeight || scrollY >= wheelBottom + itemHeight) return normalTextColor;
        if (scrollY == wheelBottom) return selectedTextColor;

        float percent;
        if (scrollY < wheelBottom) {
            percent = ((scrollY - (wheelBottom - itemHeight)) * 1.0f / itemHeight);
        }else{
            percent = 1;
        }
        if (scrollY >= wheelBottom) {
            percent = ((wheelBottom + itemHeight - scrollY) * 1.0f / itemHeight);
        }

        // Alpha is masked off here and taken separately below, so each channel can be blended on
        // its own.
        int startColor = normalTextColor & 0xffffff;
        int endColor = selectedTextColor & 0xffffff;

        int startBlue = startColor & 0xff;
        int startGreen = (startColor >> 8) & 0xff;
        int startRed = (startColor >> 16) & 0xff;
        int startA = normalTextColor >> 24;

        int endBlue = endColor & 0xff;
        int endGreen = (endColor >> 8) & 0xff;
        int endRed = (endColor >> 16) & 0xff;
        int endA = selectedTextColor >> 24;

        // Blend from the normal color towards the selected color.
        int b = (int) (startBlue + percent * (endBlue - startBlue));
        int g = (int) (startGreen + percent * (endGreen - startGreen));
        int r = (int) (startRed + percent * (endRed - startRed));
        int a = (int) (startA + percent * (endA - startA));

        // Channels are repacked as ARGB. Example: at percent 0.5, a red channel of 0x40 blending
        // toward 0xC0 gives 0x80.
        return a << 24 | (r << 16) | (g << 8) | b;
    }

    /**
     * For numeric values, the width is the digit count of maxValue times the widest digit, e.g. 59
     * gives two digits; with displayedValues it is the widest string.
     */
    private void computeMaxWidth() {
        int maxTextWidth = 0;
        if (unboundedWidth) {
            if (displayedValues == null) {
                float maxDigitWidth = 0;
                for (int i = 0; i <= 9; i++) {
                    final float digitWidth = textPaint.measureText(formatNumber(i));
                    if (digitWidth > maxDigitWidth) {
                        maxDigitWidth = digitWidth;
                    }
                }
                int numberOfDigits = 0;
                int current = maxValue;
                while (current > 0) {
                    numberOfDigits++;
                    current = current / 10;
                }
                maxTextWidth = (int) (numberOfDigits * maxDigitWidth);
            } else {
                final int valueCount = displayedValues.length;
                for (int i = 0; i < valueCount; i++) {
                    final float textWidth = textPaint.measureText(displayedValues[i]);
                    if (textWidth > maxTextWidth) {
                        maxTextWidth = (int) textWidth;
                    }
                }
            }
        }
    }

    /**
     * Shifts the selector wheel while maintaining the current scroll position.
     *
     * @param indices Index array contains the values.
     */
    private void shiftIndicesDown(int[] indices) {
        // Mirror of shiftIndicesUp: slots move toward the end and slot 0 gets the value before the
        // old first one. Example, wrapping in 0..59: [0,1,2,3,4] becomes [59,0,1,2,3].
        for (int i = indices.length - 1; i > 0; i--) {
            indices[i] = indices[i - 1];
        }
        // Add either the next or previous number depending on the scroll
        // direction.
        int nextNumber = indices[1] - 1;
        if (wrapSelectorWheel && nextNumber < minValue) {
            nextNumber = maxValue;
        }
        indices[0] = nextNumber;
        cacheValue(nextNumber);
    }

    /**
     * A set bound turns AT_MOST into EXACTLY at the smaller of the two sizes (AT_MOST 300 with
     * size 200 gives EXACTLY 200) and UNSPECIFIED into EXACTLY at the bound. EXACTLY is left as
     * the parent gave it.
     */
    private int adjustMeasureSpec(int measureSpec, int size) {
        if (size != -1) {
            int measureSpecSize = MeasureSpec.getSize(measureSpec);
            int measureSpecMode = MeasureSpec.getMode(measureSpec);

            switch (measureSpecMode) {
                case MeasureSpec.EXACTLY:
                    break;

                case MeasureSpec.AT_MOST:
                    measureSpec = MeasureSpec
                            .makeMeasureSpec(Math.min(measureSpecSize, size), MeasureSpec.EXACTLY);
                    break;

                case MeasureSpec.UNSPECIFIED:
                    measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown measure mode: " + measureSpecMode);
            }
        }
        return measureSpec;
    }

    /**
     * Resets the selector indices and clear the cached
     * string representation of these indices.
     */
    private void resetSelectorValues() {
        // The cache is cleared first so strings built with an old formatter or old displayedValues
        // are dropped.
        valueCache.clear();
        int[] selectorIndices = this.selectorIndices;

        int current = getValue();
        for (int i = 0; i < this.selectorIndices.length; i++) {
            // Fills the slots with value-2 through value+2. Example: value 0 in a wrapping 0..59
            // range gives 58, 59, 0, 1, 2.
            int selectorIndex = current + (i - 2);
            if (wrapSelectorWheel) {
                selectorIndex = normalizeValue(selectorIndex);
            }
            selectorIndices[i] = selectorIndex;
            cacheValue(selectorIndices[i]);
        }
    }

    /**
     * The first call only records the value and reports no change. The caller, not this method,
     * updates lastValue after a change.
     */
    private boolean checkLastValueChanged(int curValue) {
        if (this.lastValue == -1) {
            this.lastValue = curValue;
        }
        if (this.lastValue != curValue) {
            return true;
        }
        return false;
    }

    private void computeLayoutSizes() {
        resetSelectorValues();

        int textSize = minTextSize * selectorIndices.length;
        // Each slot gets minTextSize plus a rounded fifth of the height not taken by text.
        // Example: height 500 and text 45 give 225 of text, (500 - 225) / 5 = 55, so itemHeight is
        // 100.
        itemHeight = minTextSize + (int) (((float)(getBottom() - getTop() - textSize)/selectorIndices.length) + 0.5f);
        halfItemHeight = itemHeight / 2;
        // Continuing the example, (500 + 45) / 2 - 200 = 72, so wheelBottom is 272 and the centre
        // text sits about mid-height.
        initialOffset = (getHeight() + minTextSize) / 2 - itemHeight * 2;
        wheelBottom = initialOffset + itemHeight * 2;
        scrollOffset = initialOffset;
    }

    /**
     * Listeners hear only real transitions between 0 (idle), 1 (touch scroll) and 2 (fling).
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;

        if (onScrollListener != null) {
            onScrollListener.onValueChanged(this, state);
        }
    }

    private void notifyValueChanged(int oldValue, int newValue) {
        if (onValueChangeListener != null) {
            // The listener gets the value field, which setValueInternal has already set to
            // newValue.
            onValueChangeListener.onValuesChanged(this, oldValue, value);
        }
    }

    private void updateFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        // Example: height 500 with text size 45 gives a fade length of (500 - 45) / 6 = 75 px.
        setFadingEdgeLength((getBottom() - getTop() - minTextSize) / 6);
    }

    /**
     * Only the per-frame deltas in computeScroll matter. A positive velocity starts at 0 and
     * grows, while a negative one starts at Integer.MAX_VALUE so it has room to fall.
     */
    private void startFling(int velocityY) {
        lastFlingY = 0;
        if (velocityY > 0) {
            flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        } else {
            flingScroller.fling(0, Integer.MAX_VALUE, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        }

        invalidate();
    }

    /**
     * Maps a value just past either end onto the other. Example in 0..59: 60 gives 0 + 1 % 59 - 1
     * = 0, 61 gives 1, and -1 gives 59 - 1 % 59 + 1 = 59.
     */
    private int normalizeValue(int value) {
        if (value > maxValue) {
            value = minValue + (value - maxValue) % (maxValue - minValue) - 1;
        } else if (value < minValue) {
            value = maxValue - (minValue - value) % (maxValue - minValue) + 1;
        }
        return value;
    }

    private boolean snapToCenter() {
        // scrollBy keeps scrollOffset within half an item of rest, so the distance is usually just
        // the leftover part of an item. Example: offset 102 with rest 72 animates -30 over 800 ms.
        // Returns false when already centred.
        int delta = initialOffset - scrollOffset;
        if (delta != 0) {
            // Resetting lets computeScroll seed the delta with the adjust scroller's start Y.
            lastFlingY = 0;
            if (Math.abs(delta) > itemHeight / 2) {
                delta += (delta > 0) ? -itemHeight : itemHeight;
            }
            adjustScroller.startScroll(0, 0, 0, delta, 800);
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    private void cacheValue(int displayedValue) {
        SparseArray valueCache = this.valueCache;
        String scrollerText = (String) valueCache.get(displayedValue);
        if (scrollerText == null) {
            String text = "";
            // Values beyond the ends of a non-wrapping wheel get an empty string, which is drawn
            // as nothing.
            if (displayedValue >= minValue && displayedValue <= maxValue) {
                if (displayedValues != null) {
                    // displayedValues is indexed from minValue, so it needs at least maxValue -
                    // minValue + 1 entries.
                    int lookupIndex = displayedValue - minValue;
                    text = displayedValues[lookupIndex];
                } else {
                    text = formatValue(displayedValue);
                }
            }
            valueCache.put(displayedValue, text);
        }
    }

    /**
     * @return the shared two-digit formatter
     */
    public static final PickerFormatter getTwoDigitFormatter() {
        return TWO_DIGIT_FORMATTER;
    }

    private String formatValue(int value) {
        return (formatter != null) ? formatter.formatValue(value) : formatNumber(value);
    }

    /**
     * Formats a number for the default locale.
     */
    private static String formatNumber(int value) {
        // Digits follow the default locale.
        return String.format(Locale.getDefault(), "%d", value);
    }

    /**
     * Stops both scrollers; idle is reported only if a fling was running. The final snapToCenter
     * can start a new adjust animation, so aborting mid-scroll still ends on a centred item.
     */
    public void abortScrolling() {
        if(!flingScroller.isFinished()) {
            flingScroller.forceFinished(true);
            adjustScroller.forceFinished(true);
            setScrollState(0);
        } else if(!adjustScroller.isFinished()){
            flingScroller.forceFinished(true);
            adjustScroller.forceFinished(true);
        }
        snapToCenter();
    }
    /**
     * Sets The maximal and minimal text sizes
     */
    public void setTextSizeRange(int minTextSize, int maxTextSize) {
        // Only the drawing reads the new sizes at once; itemHeight and the offsets are recomputed
        // only at the next changed layout.
        if (minTextSize < 0 || maxTextSize < 0) throw new IllegalArgumentException("the text size mus be >= 0 ");
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
    }

    /**
     * No invalidate here; the colours show on the next draw.
     */
    public void setTextColors(int normal, int selected){
        this.normalTextColor = normal;
        this.selectedTextColor = selected;
    }
    @Override
    public void computeScroll() {
        // The fling takes priority, and the adjust scroller is advanced only once the fling has
        // finished.
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentY = scroller.getCurrY();
        if (lastFlingY == 0) {
            lastFlingY = scroller.getStartY();
        }
        // The overridden scrollBy moves scrollOffset and the selector slots rather than the view's
        // own scroll position.
        scrollBy(0, currentY - lastFlingY);
        lastFlingY = currentY;
        // A finished fling hands over to onScrollerFinished, which can start the snap; otherwise
        // invalidate keeps frames coming.
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.9f;
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.9f;
    }

    public int getValue() {
        return value;
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!useCustomDraw) {
            super.onDraw(canvas);
            return;
        }

        // Text is drawn centred on this x because the paint uses centre alignment.
        final int scrollerX = (getRight() - getLeft()) / 2;
        int y = scrollOffset;

        // draw the selector wheel
        int[] selectorIndices = this.selectorIndices;
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            String scrollerText = (String) valueCache.get(selectorIndex);
            // Size and colour depend on each slot's baseline, so they change smoothly while
            // scrolling.
            int textSize = getTextSizeAt(y);
            textPaint.setTextSize(textSize);

            int textColor = getTextColorAt(y);
            textPaint.setColor(textColor);

            // Shift the baseline by half of the enlargement, except when the max value is 1
            canvas.drawText(scrollerText, scrollerX,
                    y - (getMaxValue() == 1 ? 0 : textSize - minTextSize) / 2, textPaint);

            y +=  itemHeight;
        }
        // 刷新时延
        if(checkLastValueChanged(selectorIndices[2])
                && Math.abs(flingScroller.getFinalY() - flingScroller.getCurrY()) > 50){
            lastValue = selectorIndices[2];
            postDelayed(updateRunnable, 10);
            return;
        }
        if(checkLastValueChanged(selectorIndices[2])
                && flingScroller.getFinalY() <= flingScroller.getCurrY()){
            lastValue = selectorIndices[2];
            postDelayed(updateRunnable, 30);
            return;
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SmartisanNumberPicker.class.getName());
        event.setScrollable(true);
        // Reports a scroll position of (minValue + value) * itemHeight.
        event.setScrollY((minValue + value) * itemHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!useCustomDraw || !isEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        switch (action) {
            // Returning true on down routes the whole gesture to onTouchEvent.
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                lastY = downY;
                downEventTime = event.getEventTime();
                isDragging = false;
                downInSelector = false;
                // Propagate to parent view
                getParent().requestDisallowInterceptTouchEvent(true);
                // A touch during a fling stops it and reports idle, a touch during a snap just
                // stops it, and downInSelector is set only when nothing was moving and the touch
                // is between selectorTop and selectorBottom.
                if (!flingScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                    setScrollState(0);
                } else if (!adjustScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                } else if (!(downY < selectorTop) && !(downY > selectorBottom)) {
                    downInSelector = true;
                }
                return true;
            }
        }
        return false;
    }

    long downEventTime;

    @Override
    protected void onLayout(boolean changed, int arg1, int arg2, int arg3, int arg4) {
        if (!useCustomDraw) {
            super.onLayout(changed, arg1, arg2, arg3, arg4);
            return;
        }

        // Geometry depends on the view's height, so it is recomputed only when bounds change.
        if (changed) {
            computeLayoutSizes();
            updateFadingEdge();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!useCustomDraw) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Caps the spec at maxWidth and maxHeight first, then raises the result to minWidth and
        // minHeight; with every bound at -1 this is plain LinearLayout measuring.
        super.onMeasure(adjustMeasureSpec(widthMeasureSpec, maxWidth),
                adjustMeasureSpec(heightMeasureSpec, maxHeight));

        setMeasuredDimension(
                resolveSizeAndStateRespectingMinSize(
                        minWidth,
                        getMeasuredWidth(),
                        widthMeasureSpec),
                resolveSizeAndStateRespectingMinSize(minHeight,
                        getMeasuredHeight(),
                        heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !useCustomDraw) {
            return false;
        }
        // The tracker is obtained lazily here and recycled on up, so each gesture starts with
        // fresh velocity data.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float currentMoveY = event.getY();
                    // The first move past touchSlop only switches to touch scroll. Because lastY
                    // updates on every move, the slop distance itself is never applied to the
                    // wheel.
                    if (scrollState != 1) {
                        int deltaDownY = (int) Math.abs(currentMoveY - downY);
                        if (deltaDownY > touchSlop) {
                            setScrollState(1);
                        }
                    } else {
                        int deltaMoveY = (int) (currentMoveY - lastY);
                        scrollBy(0, deltaMoveY);
                        invalidate();
                    }
                    lastY = currentMoveY;
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at an eighth of the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                // A fast release flings (state 2); a slow one snaps to the nearest item and goes
                // idle.
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    startFling(initialVelocity);
                    setScrollState(2);
                } else {
                    snapToCenter();
                    setScrollState(0);
                }
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                break;
        }
        return true;
    }


    @Override
    public void scrollBy(int x, int y) {
        int[] selectorIndices = this.selectorIndices;
        // On a non-wrapping wheel, dragging down at the minimum or up at the maximum is refused
        // and the offset returns to rest.
        if (!wrapSelectorWheel && y > 0
                && selectorIndices[2] <= minValue) {
            scrollOffset = initialOffset;
            return;
        }
        if (!wrapSelectorWheel && y < 0
                && selectorIndices[2] >= maxValue) {
            scrollOffset = initialOffset;
            return;
        }
        scrollOffset += y;
        // Each time the offset drifts more than half an item from rest, one item is taken back and
        // the slots shift. Example: itemHeight 100, rest 72, y +130 gives 202, then 102 after one
        // shift down, and the loop stops at a drift of 30. Positive y brings smaller values to the
        // centre.
        while (scrollOffset - initialOffset > halfItemHeight) {
            scrollOffset -= itemHeight;
            shiftIndicesDown(selectorIndices);
            // Each step notifies the value listener, so a long fling reports every value it
            // passes.
            setValueInternal(selectorIndices[2], true);
            if (!wrapSelectorWheel && selectorIndices[2] <= minValue) {
                scrollOffset = initialOffset;
            }
        }
        while (scrollOffset - initialOffset < -halfItemHeight) {
            scrollOffset += itemHeight;
            shiftIndicesUp(selectorIndices);
            setValueInternal(selectorIndices[2], true);
            if (!wrapSelectorWheel && selectorIndices[2] >= maxValue) {
                scrollOffset = initialOffset;
            }
        }
    }

    public void setDisplayedValues(String[] displayedValues) {
        // Identity comparison, so passing the same array after editing it does not refresh the
        // cache.
        if (this.displayedValues == displayedValues) {
            return;
        }
        this.displayedValues = displayedValues;
        resetSelectorValues();
        computeMaxWidth();
    }

    public void setFormatter(PickerFormatter formatter) {
        if (formatter == this.formatter) {
            return;
        }
        this.formatter = formatter;
        resetSelectorValues();
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue == maxValue) {
            return;
        }
        // Neither setter checks the other bound, so callers must keep minValue <= maxValue. The
        // current value is pulled into the new range.
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        if (this.maxValue < value) {
            value = this.maxValue;
        }

        // Wrapping is requested only for a span over five slots, e.g. 0..59 wraps and 0..4 does
        // not.
        setWrapSelectorWheel(this.maxValue - this.minValue > selectorIndices.length);
        resetSelectorValues();
        computeMaxWidth();
        invalidate();
    }

    public void setMinValue(int minValue) {
        if (this.minValue == minValue) {
            return;
        }
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        if (this.minValue > value) {
            value = this.minValue;
        }
        setWrapSelectorWheel(this.maxValue - this.minValue > selectorIndices.length);
        resetSelectorValues();
        computeMaxWidth();
        invalidate();
    }

    public void setOnScrollListener(PickerValueListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnValueChangedListener(PickerScrollListener onValueChangedListener) {
        onValueChangeListener = onValueChangedListener;
    }
    public void setValue(int value) {
        // Clamps or wraps like a scroll but does not notify the value listener.
        setValueInternal(value, false);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        // Turning wrapping off is always allowed; turning it on needs a span of at least five,
        // e.g. 0..4 stays non-wrapping.
        final boolean wrappingAllowed = (maxValue - minValue) >= selectorIndices.length;
        if ((!wrapSelectorWheel || wrappingAllowed) && wrapSelectorWheel != this.wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
        }
    }
}
