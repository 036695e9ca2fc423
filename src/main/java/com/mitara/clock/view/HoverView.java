/*
 * Draws drawBitmap, when set, at drawX and drawY with one shared paint that smooths edges and
 * filters scaled bitmaps. setIndex stores a position and requests a redraw, and detaching recycles
 * sourceBitmap if present.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.R;

public class HoverView extends View {

    /**
     * Static and configured once in the static block, so every instance draws with the same paint.
     */
    private static final Paint paint;

    private Bitmap sourceBitmap;
    private int index;
    private Bitmap drawBitmap;
    private int drawX, drawY;

    public HoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getDrawableId(){
        return R.drawable.bottom_hover_on;
    }

    static {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, drawX, drawY, paint);
        }
    }

    public void setIndex(int position) {
        index = position;
        invalidate();
    }
}
