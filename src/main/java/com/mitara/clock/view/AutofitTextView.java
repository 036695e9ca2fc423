/*
 * On every text change, measures the text with the view's own paint against the width of one
 * reference glyph and sets the size in dp from that ratio: 17 up to two glyph widths, 16 up to
 * five, 15 beyond. The min, max and precision fields are only stored and returned; initialize
 * captures the current text size as the max.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that picks its text size from the measured width of its text.
 */
public class AutofitTextView extends TextView {
    private Paint paint;
    private float minTextSize;
    private float maxTextSize;
    private float precision;

    public AutofitTextView(Context context) {
        super(context);

        initialize();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * @param paint autofitTextView paint
     * @param init Current text
     * @return resolution text size
     */
    public static int getAutoSizeLevel(Paint paint, String init) {
        // Example: with a reference width of 20 px, text 36 px wide gets 17, 90 px gets 16 and 120
        // px gets 15.
        int defaultSize = 15;
        // Both widths come from the same paint, so the choice depends on their ratio rather than
        // on the current text size.
        float text = paint.measureText(init);
        float word = paint.measureText("一");
        if (text <= 2 * word) {
            defaultSize = 17;
        } else if (text <= 5 * word) {// 5个字
            defaultSize = 16;
        }
        return defaultSize;
    }

    /**
     * Called from each constructor after super, so maxTextSize is whatever size the superclass has
     * set by then (from attrs in the two-argument case).
     */
    private void initialize() {
        minTextSize = 8;
        maxTextSize = getTextSize();
        precision = 0.5f;
        paint = new Paint();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        int defaultSize = getAutoSizeLevel(getPaint(), text.toString());
        // Dip units make the chosen level scale with screen density.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize);
    }

    public void setMaxTextSize(int size) {
        maxTextSize = size;
    }

    public void setMinTextSize(int size) {
        minTextSize = size;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
