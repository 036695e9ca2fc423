/*
 * Draws a highlight bitmap along the view's bottom edge, scaled to a quarter of the width and the
 * full height, and shifted right by offset quarter-widths. The bitmap is decoded in the
 * constructor, recycled and dropped on detach, and decoded again on the next attach.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.R;

public class HoverView extends View {

    /**
     * Shared by all instances; bitmap filtering smooths the scaled image.
     */
    private static final Paint paint;
    private Bitmap hoverBitmap = null;
    private int offset = 0;

	static {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
	}

	public HoverView(Context context) {
		this(context, null);
	}

	public HoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hoverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_hover_on);
	}

	/**
	 * Example: offset 2 on a 400 px wide view draws the bitmap at x = 200.
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (hoverBitmap == null) {
			hoverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_hover_on);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled on detach and decoded again when the view is reattached.
		hoverBitmap.recycle();
		hoverBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A scaled copy is made on each draw; since its height equals the view height, y comes out
		// as 0.
		Bitmap draw = Bitmap.createScaledBitmap(hoverBitmap, getWidth() / 4, getHeight(), false);
		canvas.drawBitmap(draw, (float) (draw.getWidth() * offset), (float) (getHeight() - draw.getHeight()), paint);
	}

}
