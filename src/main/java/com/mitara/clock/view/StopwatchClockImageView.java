/*
 * Draws a stopwatch dial from cached bitmaps in this order: a scale, a center cap, a second hand
 * with an offset shadow, and a middle cap on top. Callers set the hand position through the two
 * setSecondTime methods, and onDraw reads degreeAlpha, secHandAlpha and secondTime on every frame.
 * onFocusGet, onFocusLost and animateSecondHandToZero start ValueAnimators whose listeners are
 * given this view. Each animator is kept in animators, so a focus change can cancel the earlier
 * ones and isAnimating can tell the setters to hold back.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.R;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class StopwatchClockImageView extends View implements FocusCallback{
	
	private static final String TAG = StopwatchClockImageView.class.getSimpleName();
	
	private Bitmap degreeBitmap;
	
	private Bitmap secHandBitmap;
	private Bitmap secHandShadowBitmap;
	private Bitmap handCenterBitmap;
	private Bitmap handCenterMiddleBitmap;
	
	/**
	 * One Paint is shared by every instance; onDraw changes its alpha before each group of
	 * bitmaps, and each alpha stays in force until the next setAlpha.
	 */
	private static Paint paint = new Paint();
	
	static {
		paint.setAntiAlias(true);
		// setFlags replaces the whole flag set, so setFilterBitmap has to come after it or bitmap
		// filtering would be cleared.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
	}
	
	private List<Animator> animators = new ArrayList<Animator> ();//用于保存动画过程中产生的Animator对象
	/**
	 * Pixel offset between the second hand and its shadow, passed to drawSecondHand as
	 * deltaLength.
	 */
	private int deltaForSecondHandShadow;
	
	public StopwatchClockImageView(Context context) {
		// This constructor chains to the attribute constructors, so init runs and the bitmaps load.
		this(context, null);
	}
	
	public StopwatchClockImageView(Context context, AttributeSet paramAttributeSet){
		this(context, paramAttributeSet, 0);
	}

	public StopwatchClockImageView(Context context, AttributeSet paramAttributeSet, int paramInt){
		super(context, paramAttributeSet, paramInt);
		this.init();
	}
	
	/**
	 * Both alphas run from 0 to 1 and are scaled to 0..255 in onDraw; at 0 the scale, or the hand,
	 * shadow and middle cap, are not visible.
	 */
	float degreeAlpha = 0;	//刻度值的透明度
	float secHandAlpha = 0;	//秒针及阴影的透明度

	/**
	 * Measured in seconds at 6 degrees each, so 15 turns the hand 90 degrees clockwise from the
	 * top.
	 */
	float secondTime = 0;	//用于绘制秒针的角度
	private void drawSecondHand(Canvas canvas, double paramDouble, double deltaLength){//绘制秒针
		canvas.save();
		float centerX = (float) (getWidth() / 2.0);
		float centerY = (float) (getHeight() / 2.0);
		canvas.rotate((float) (paramDouble * 6.0), centerX, centerY);
		
		float leftSec = (float) (centerX - secHandBitmap.getWidth() / 2.0);
		// The pivot sits 6.5/8 of the way down the bitmap: for a 160 px tall hand the top is 130
		// px above the center, leaving a 30 px tail below it.
		float topSec = (float) (centerY - secHandBitmap.getHeight() * 6.5 / 8.0);
		canvas.drawBitmap(secHandBitmap, leftSec, topSec, paint);
		
		// The shadow offset is taken in the already rotated canvas along (sin, cos) of the same
		// angle: at 0 s it sits deltaLength straight below the hand.
		float leftSecShadow = (float) (leftSec + Math.sin(6.0 * paramDouble / 180.0* Math.PI) * deltaLength);
		float topSecShadow = (float) (topSec + Math.cos(6.0 * paramDouble / 180.0* Math.PI) * deltaLength);
		canvas.drawBitmap(secHandShadowBitmap, leftSecShadow, topSecShadow, paint);
		canvas.restore();
	}
	
	/**
	 * what == 1 uses the second hand's 6.5/8 pivot and any other value centers the bitmap; onDraw
	 * passes angle 0 and what 0, so the scale and caps stay centered and upright.
	 */
	private void drawHand(Canvas canvas, Bitmap bitmap, double paramDouble, int what){//旋转之秒针线条或者刻度
		canvas.save();
		float centerX = (float) (getWidth() / 2.0);
		float centerY = (float) (getHeight() / 2.0);
		canvas.rotate((float) (paramDouble * 6.0), centerX, centerY);
		
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float left = (float) (centerX - bitmapWidth / 2.0);
		float top = (1 == what)?(float) (centerY - bitmapHeight * 6.5 / 8.0):(float) (centerY - bitmapHeight/ 2.0);
		canvas.drawBitmap(bitmap, left, top, paint);
		canvas.restore();
	}
	
	private void init(){
		loadBitmaps();
	}

	private void loadBitmaps() {
		degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
		secHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
		secHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
		handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
		deltaForSecondHandShadow = getResources().getDimensionPixelSize(R.dimen.delta_for_second_hand_shadow);
		handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
	}
	
	/**
	 * 判断是否还有动画正在执行
	 */
	private boolean isAnimating(){
		// Returns false for an empty list; the cast holds because every animator added to the list
		// is a ValueAnimator.
		boolean isRunning = false;
		ValueAnimator item;
		for (int i = 0; i < animators.size(); i++){
			item = (ValueAnimator) animators.get(i);
			if (item.isRunning()){
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	public void animateSecondHandToZero() {
		// Starts from the position within the current minute: a secondTime of 75 starts the sweep
		// at 15 and eases it back to 0 over 200 ms.
		ValueAnimator animator = ValueAnimator.ofFloat(secondTime % 60, 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(200);
		animator.addUpdateListener(new StopwatchClockFadeUpdater(this));
		animator.addListener(new StopwatchClockAnimationEndListener(this));
		animators.add(animator);
		animator.start();
	}

	@Override
	public void onFocusGet(int paramInt) {
		// Earlier animators are cancelled before the list is cleared; clearing alone would leave
		// them running with no way to stop them later.
		for (int j = 0; j < animators.size(); j++)
			((ValueAnimator)animators.get(j)).cancel();
		animators.clear();
		DecelerateInterpolator localDecelerateInterpolator = new DecelerateInterpolator();
		// Bit 0 of the flags decides whether the second hand swings in; the 300 ms 0-to-1
		// animation below always starts.
		if ((paramInt & 1) != 0){
			// Swings from 5 s behind the last stored time to 0.4 s past it: with pendingSecondTime
			// 30 it runs from 25 to 30.4 over 400 ms.
			ValueAnimator anim = ValueAnimator.ofFloat(pendingSecondTime - 5, pendingSecondTime + 0.4f);
			anim.setInterpolator(localDecelerateInterpolator);
			anim.setDuration(400L);
			anim.addUpdateListener(new StopwatchClockFadeUpdater2(this));
			animators.add(anim);
			anim.start();
		}
		ValueAnimator localValueAnimator = ValueAnimator.ofFloat(0, 1);
		localValueAnimator.setInterpolator(localDecelerateInterpolator);
		localValueAnimator.setDuration(300L);
		localValueAnimator.addUpdateListener(new StopwatchClockRingUpdater(this));
		animators.add(localValueAnimator);
		localValueAnimator.start();
	}
	@Override
	public void onFocusLost(int paramInt) {
		for (int j = 0; j < animators.size(); j++)
			((ValueAnimator)animators.get(j)).cancel();
		animators.clear();
		DecelerateInterpolator localDecelerateInterpolator = new DecelerateInterpolator();
		if ((paramInt & 1) != 0){
			// Moves the hand 15 s, a quarter turn, forward from its current position over 300 ms.
			ValueAnimator anim = ValueAnimator.ofFloat(secondTime, secondTime+15);
			anim.setInterpolator(localDecelerateInterpolator);
			anim.setDuration(300L);
			anim.addUpdateListener(new StopwatchClockFadeUpdater3(this));
			animators.add(anim);
			anim.start();
		}
		// Starts from the current secHandAlpha rather than from 1.
		ValueAnimator localValueAnimator = ValueAnimator.ofFloat(secHandAlpha, 0);
		localValueAnimator.setInterpolator(localDecelerateInterpolator);
		localValueAnimator.setDuration(300L);
		localValueAnimator.addUpdateListener(new StopwatchClockRingUpdater2(this));
		animators.add(localValueAnimator);
		localValueAnimator.start();
	}

	
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Only the references are dropped; the bitmaps come from BitmapCache and are not recycled
		// here. They are loaded again when the view is attached.
		degreeBitmap = null;
		secHandBitmap = null;
		secHandShadowBitmap = null;
		handCenterBitmap = null;
		handCenterMiddleBitmap = null;
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Reloads what onDetachedFromWindow nulled; on the first attach this fetches the bitmaps
		// the constructor already loaded.
		loadBitmaps();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		paint.setAlpha((int)(degreeAlpha * 255));
		drawHand(canvas, degreeBitmap, 0, 0);
		// Full opacity for the center cap; the secHandAlpha set next also covers the middle cap,
		// which is drawn after the hand.
		paint.setAlpha(255);
		drawHand(canvas, handCenterBitmap, 0, 0);
		paint.setAlpha((int)(secHandAlpha * 255));
		drawSecondHand(canvas, secondTime, deltaForSecondHandShadow);
		drawHand(canvas, handCenterMiddleBitmap, 0, 0);
	}
	
	private float pendingSecondTime = 0;

	/**
	 * While any animation runs, only pendingSecondTime is updated, so the animation is not
	 * disturbed; onFocusGet later starts its swing from this value.
	 */
	public void setSecondTimeAndUpdateUIIfNotAniming(double paramDouble){
		pendingSecondTime = (float)paramDouble;
		if (!isAnimating()){
			secondTime = (float)paramDouble;
			invalidate();
		}
	}

	/**
	 * Updates and redraws even while animators are running, and does not cancel them.
	 */
	public void setSecondTimeAndUpdateUIOnpause(double paramDouble){
		pendingSecondTime = (float)paramDouble;
		secondTime = (float)paramDouble;
		invalidate();
	}
	
}
