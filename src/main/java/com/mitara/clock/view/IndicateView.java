/*
 * Draws a row of page dots, one per count, with the dot at selectedIndex using the selected bitmap
 * and the rest using the normal one. setCountAndIndex updates both values and redraws, and the row
 * is centered and scaled down to fit the view's width. The two bitmaps are decoded in the
 * constructor, recycled on detach and decoded again on reattach.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.Logger;

public class IndicateView extends View {

    private Bitmap selectedDot;
    private Bitmap normalDot;
    private int dotWidth;
    private Rect dotSrcRect;
    private RectF dotDstRect;
    private int count = 0;
    private int selectedIndex = 0;
    private int dotGap = 10;

    private void log(String log) {
        Logger.log("IndicateView", log);
    }

    public IndicateView(Context context) {
        this(context, null);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.dian1);
        normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.dian2);
        dotWidth = selectedDot.getWidth();

        dotGap = getResources().getDimensionPixelSize(R.dimen.indicate_view_gap);

        // The source rect and dotWidth are taken from the selected dot and used for both bitmaps.
        dotSrcRect = new Rect(0, 0, selectedDot.getWidth(), selectedDot.getHeight());
        dotDstRect = new RectF(dotSrcRect);
    }

    public void setCountAndIndex(int count,int selectedIndex) {
        this.count = count;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again only what detach recycled, so a view added back to the window can still
        // draw.
        if (selectedDot.isRecycled()) {
            selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.dian1);
        }
        if (normalDot.isRecycled()) {
            normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.dian2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both dot bitmaps were decoded by this view alone, so they are freed on detach; they are
        // decoded again when the view is re-attached.
        selectedDot.recycle();
        normalDot.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count < 0) {
            return;
        }

        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // Nothing is drawn for fewer than two dots. An index past the last dot leaves every dot
        // normal.
        if (count > 1) {
            // Example: dotWidth 20, count 3 and gap 10 give allWidth 80. In a 60 px wide view the
            // scale is 0.75, so each dot is 15 px with 7.5 px gaps and left starts at 0. The scale
            // is capped at 1, so dots never grow past their bitmap size.
            int allWidth = dotWidth * count + dotGap * (count - 1);
            float scale = 1.f * getWidth() / allWidth ;
            scale = Math.min(scale, 1.f);
            float left = (getWidth() - allWidth * scale) / 2;
            log("left:" + left);
            float top = (getHeight() - dotWidth * scale) / 2;
            float bottom =  top + dotWidth * scale;
            for (int i = 0; i < count; i++) {
                float right =  left + dotWidth * scale;
                dotDstRect.set(left, top, right, bottom);
                canvas.drawBitmap(i == selectedIndex ? selectedDot : normalDot, dotSrcRect, dotDstRect, null);
                left = right + dotGap * scale;
            }
        }
    }
}
