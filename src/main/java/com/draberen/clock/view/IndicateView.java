/*
 * Draws a centred row of page dots, one per item up to 25, using a different bitmap for the
 * selected one. setIndicator stores the count and selection and requests a redraw, and onDraw
 * clamps both. The bitmaps are recycled on detach and decoded again on attach if recycled.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.R;

public class IndicateView extends View {

    private int count;
    private int selected;
    private int gap;
    private Bitmap dotSelected;
    private Bitmap dotNormal;
    private int dotWidth;

    public IndicateView(Context context) {
        this(context, null);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        count = 0;
        selected = 0;
        // Placeholder; it is replaced by the dimension resource below.
        gap = 10;
        dotSelected = BitmapFactory.decodeResource(getResources(), R.drawable.dian1);
        dotNormal = BitmapFactory.decodeResource(getResources(), R.drawable.dian2);
        // Taken from the selected bitmap and also used as the dot height for vertical centring.
        dotWidth = dotSelected.getWidth();
        gap = getResources().getDimensionPixelSize(R.dimen.indicate_view_gap);
    }

    public final void setIndicator(int count, int selected) {
        this.count = count;
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dotSelected.isRecycled()) {
            dotSelected = BitmapFactory.decodeResource(getResources(), R.drawable.dian1);
        }
        if (dotNormal.isRecycled()) {
            dotNormal = BitmapFactory.decodeResource(getResources(), R.drawable.dian2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dotSelected.recycle();
        dotNormal.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapSize;
        if (count >= 0) {
            // The clamps write back to the fields, so a count above 25 stays 25 afterwards.
            if (count > 25) {
                count = 25;
            }
            if (selected < 0) {
                selected = 0;
            }
            // With count 0, selected becomes -1, but nothing is drawn.
            if (selected >= count) {
                selected = count - 1;
            }
            // Zero or one dot draws nothing.
            if (count > 1) {
                // Example: 3 dots, dotWidth 20, gap 10 gives 80 px in total; on a 200 px view,
                // left = 60 and the dots sit at 60, 90 and 120.
                bitmapSize = ((dotWidth + gap) * count) - gap;
                int left = (getWidth() - bitmapSize) / 2;
                // bitmapSize is reused here as the top y of every dot.
                bitmapSize = (getHeight() - dotWidth) / 2;
                for (int i = 0; i < count; i++) {
                    canvas.drawBitmap(i == selected ? dotSelected : dotNormal, (float) left, (float) bitmapSize, null);
                    left += dotWidth + gap;
                }
            }
        }
    }

}
