/*
 * Draws a stopwatch dial from bitmaps fetched from BitmapCache and animates one second hand over
 * it. Callers pass the time to setSecondHandAngle in dial seconds, while showHands, hideHands and
 * resetSecondHand start ValueAnimators whose update listeners receive this view. All of these
 * animators go into one list, and while any of them runs, incoming angles are stored in lastAngle
 * but not drawn. onDraw reads the alpha and angle fields to layer the face, degree ring, hand and
 * shadow. Detaching drops the bitmap references and attaching fetches them again.
 */
package com.draberen.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class StopwatchClockImageView extends View implements FocusListener {
	private static final String TAG = StopwatchClockImageView.class
			.getSimpleName();
	/**
	 * One static Paint serves every instance, so onDraw sets its alpha right before each bitmap
	 * instead of relying on an earlier value.
	 */
	private static Paint paint = new Paint();
	static {
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
	}
	private Bitmap blankClockBitmap;
	private Bitmap degreeBitmap;
	private Bitmap secondHandBitmap;
	private Bitmap secondHandShadowBitmap;
	private Bitmap handCenterBitmap;
	private Bitmap handCenterMiddleBitmap;
	/**
	 * Only showHands and hideHands cancel and clear this list, so animators added by
	 * resetSecondHand stay in it until then, and setSecondHandAngle keeps scanning them.
	 */
	private List animators = new ArrayList();
	private int shadowOffset;
	float degreeAlpha = 0;
	float secondHandAlpha = 0;
	float secondHandAngle = 0;
	/**
	 * Last angle given to setSecondHandAngle, kept even while an animation holds the hand, so
	 * showHands can sweep toward the real time.
	 */
	private float lastAngle = 0;

	public StopwatchClockImageView(Context context) {
		this(context, null);
	}

	public StopwatchClockImageView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public StopwatchClockImageView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
		degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
		secondHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
		secondHandShadowBitmap = BitmapCache.getInstance().getBitmap(
				R.drawable.sec_hand_shadow);
		handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
		handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(
				R.drawable.hand_center_middle);
		shadowOffset = getResources().getDimensionPixelSize(
				R.dimen.delta_for_second_hand_shadow);
	}

	private void drawCentered(Canvas canvas, Bitmap bitmap) {
		canvas.save();
		float x = (float) (getWidth() / 2.0);
		float y = (float) (getHeight() / 2.0);
		canvas.rotate(0, x, y);
		canvas.drawBitmap(bitmap, (float) (x - bitmap.getWidth() / 2.0),
				(float) (y - bitmap.getHeight() / 2.0), paint);
		canvas.restore();
	}

	/**
	 * Taking the start modulo 60 keeps the 200 ms return to zero within one turn: an angle of 75
	 * animates from 15 down to 0.
	 */
	public final void resetSecondHand() {
		ValueAnimator resetSecondHandAnimator = ValueAnimator.ofFloat(
				secondHandAngle % 60, 0);
		resetSecondHandAnimator.setInterpolator(new DecelerateInterpolator());
		resetSecondHandAnimator.setDuration(200);
		resetSecondHandAnimator
				.addUpdateListener(new ResetSecondHandUpdateListener(this));
		animators.add(resetSecondHandAnimator);
		resetSecondHandAnimator.start();
	}

	/**
	 * lastAngle is written first on every call. The scan stops at the first running animator, and
	 * the break skips the code under the index check, so the hand is moved and redrawn only when
	 * no tracked animator is running.
	 */
	public final void setSecondHandAngle(double angle) {
		boolean hasRunningAnimation = false;
		lastAngle = (float) angle;
		int i = 0;
		while (true) {
			if (i >= animators.size()) {
				// Running animations own the hand; only follow the time when idle
				if (!hasRunningAnimation) {
					secondHandAngle = (float) angle;
					invalidate();
				}
				return;
			}
			if (((ValueAnimator) animators.get(i)).isRunning()) {
				hasRunningAnimation = true;
				break;
			}
			i++;
		}
	}

	/**
	 * With the lowest type bit set, the hand sweeps over 400 ms from 5 seconds behind lastAngle to
	 * 0.4 past it, so it overshoots slightly: 30 gives 25 to 30.4. The 0 to 1 alpha animator runs
	 * whatever the type.
	 */
	@Override
	public final void showHands(int type) {
		for (int i = 0; i < animators.size(); i++) {
			ValueAnimator animator = (ValueAnimator) animators.get(i);
			animator.cancel();
		}
		animators.clear();
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		if ((type & 1) != 0) {
			ValueAnimator secondHandAnimator = ValueAnimator.ofFloat(
					lastAngle - 5, lastAngle + 0.4f);
			secondHandAnimator.setInterpolator(interpolator);
			secondHandAnimator.setDuration(400);
			secondHandAnimator
					.addUpdateListener(new ShowSecondHandUpdateListener(this));
			animators.add(secondHandAnimator);
			secondHandAnimator.start();
		}
		ValueAnimator shadowAnimator = ValueAnimator.ofFloat(0, 1);
		shadowAnimator.setInterpolator(interpolator);
		shadowAnimator.setDuration(300);
		shadowAnimator.addUpdateListener(new ShowAlphaUpdateListener(this));
		animators.add(shadowAnimator);
		shadowAnimator.start();
	}

	/**
	 * With the lowest type bit set, the hand moves 15 seconds, i.e. 90 degrees, ahead of its
	 * present angle. The alpha animator starts from the current secondHandAlpha rather than from
	 * 1.
	 */
	@Override
	public final void hideHands(int type) {
		for (int i = 0; i < animators.size(); i++) {
			ValueAnimator animator = (ValueAnimator) animators.get(i);
			animator.cancel();
		}
		animators.clear();
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		if ((type & 1) != 0) {
			ValueAnimator secondHandAnimator = ValueAnimator.ofFloat(
					secondHandAngle, secondHandAngle + 15);
			secondHandAnimator.setInterpolator(interpolator);
			secondHandAnimator.setDuration(300);
			secondHandAnimator
					.addUpdateListener(new HideSecondHandUpdateListener(this));
			animators.add(secondHandAnimator);
			secondHandAnimator.start();
		}
		ValueAnimator shadowAnimator = ValueAnimator.ofFloat(secondHandAlpha, 0);
		shadowAnimator.setInterpolator(interpolator);
		shadowAnimator.setDuration(300);
		shadowAnimator.addUpdateListener(new HideAlphaUpdateListener(this));
		animators.add(shadowAnimator);
		shadowAnimator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
		degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
		secondHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
		secondHandShadowBitmap = BitmapCache.getInstance().getBitmap(
				R.drawable.sec_hand_shadow);
		handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
		handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(
				R.drawable.hand_center_middle);
	}

	@Override
	protected void onDetachedFromWindow() {
		blankClockBitmap = null;
		degreeBitmap = null;
		secondHandBitmap = null;
		secondHandShadowBitmap = null;
		handCenterBitmap = null;
		handCenterMiddleBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAlpha(255);
		drawCentered(canvas, blankClockBitmap);
		paint.setAlpha((int) (degreeAlpha * 255));
		drawCentered(canvas, degreeBitmap);
		paint.setAlpha(255);
		drawCentered(canvas, handCenterBitmap);
		paint.setAlpha((int) (secondHandAlpha * 255));
		double second = secondHandAngle;
		double dy = shadowOffset;
		canvas.save();
		float x = (float) (getWidth() / 2.0);
		float y = (float) (getHeight() / 2.0);
		// One second of the dial is 6 degrees
		canvas.rotate((float) (6 * second), x, y);
		float handX = (float) (x - (secondHandBitmap.getWidth()) / 2.0);
		// The pivot lies 6.5/8 of the hand's height below its top: a 160 px hand is drawn with its
		// top 130 px above the view centre.
		float handY = (float) (y - (secondHandBitmap.getHeight()) * 6.5 / 8);
		canvas.drawBitmap(secondHandBitmap, handX, handY, paint);
		// Shift the shadow so it keeps a fixed screen direction while the canvas is rotated
		float offsetX = (float) (dy * Math.sin(((6 * second) / 180 * Math.PI)));
		float offsetY = (float) (dy * Math.cos(((6 * second) / 180 * Math.PI)));
		canvas.drawBitmap(secondHandShadowBitmap, handX + offsetX, handY
				+ offsetY, paint);
		canvas.restore();
		drawCentered(canvas, handCenterMiddleBitmap);
	}
}
