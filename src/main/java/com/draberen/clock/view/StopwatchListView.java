/*
 * Draws lap times as a vertical tape of row bitmaps, newest lap at the top, and scrolls it by
 * dragging or by a ValueAnimator. scrollOffset is the shared scroll state: a row's top lies at
 * scrollOffset plus its place from the top times the row height. Drags clamp the offset between
 * minus the full tape height and 0. addLap queues a NewLapRunnable on a Handler, spaced in time,
 * while onDraw draws lapCount rows, a count that addLap itself leaves unchanged. When the view is
 * inactive with no laps, one blank row is drawn instead.
 */
package com.draberen.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.ClockUtils;
import com.draberen.clock.R;

import java.util.ArrayList;
import java.util.List;

public class StopwatchListView extends View {
	private boolean active = true;
	private static Paint paint = new Paint();
	private static int halfTabHeight;
	protected Bitmap tapeHead;
	protected Bitmap tapeRow;
	protected Bitmap tapeMarker;
	private ValueAnimator scrollAnimator = null;
	private ValueAnimator.AnimatorUpdateListener scrollUpdateListener = new ScrollAnimatorUpdateListener(this);

	static {
		paint.setColor(Color.BLACK);

	}
	List laps = new ArrayList();
	int lapCount = 0;
	long lastLapTime = 0;
	float scrollOffset = 0;
	private float touchStartY;
	private float touchStartOffset;
	private Handler handler = new Handler();
	boolean dragging = false;
	private int indexTextSize = 27;
	private int contextTextSize = 24;
	private int indexMarginLeft = 52;
	private int tapeTextOffset = 10;

	public StopwatchListView(Context context) {
		this(context, null);
	}

	public StopwatchListView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public StopwatchListView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		indexTextSize = getResources().getDimensionPixelSize(R.dimen.index_text_size);
		indexMarginLeft = getResources().getDimensionPixelSize(R.dimen.index_text_margin_left);
		contextTextSize = getResources().getDimensionPixelSize(R.dimen.context_text_size);
		tapeTextOffset = getResources().getDimensionPixelSize(R.dimen.tape_text_offset);
		halfTabHeight = getResources().getDimensionPixelSize(R.dimen.stopwatch_half_tab_height);
		tapeHead = BitmapFactory.decodeResource(getResources(),
				R.drawable.tape1);
		tapeRow = BitmapFactory.decodeResource(getResources(),
				R.drawable.tape2);
		tapeMarker = BitmapFactory.decodeResource(getResources(),
				R.drawable.tape3);
	}

	/**
	 * Cancelling first keeps two animators from writing scrollOffset at once; every scroll
	 * animation shares scrollUpdateListener.
	 */
	final void animateScrollTo(float start, float end) {
		cancelScrollAnimation();
		scrollAnimator = ValueAnimator.ofFloat(start, end);
		scrollAnimator.setDuration(300);
		scrollAnimator.addUpdateListener(scrollUpdateListener);
		scrollAnimator.start();
	}

	static void log(String message) {
		Log.d("StopwatchListView", message);
	}

	// Makes room for a newly added lap: shifts the tape while dragging, otherwise animates it in
	static void revealNewLap(StopwatchListView view) {
		if (view.dragging) {
			view.scrollOffset -= (float) view.tapeRow.getHeight();
		} else {
			// When not dragging, the start is scrollOffset if it is negative, minus one row if the
			// offset lies in [0, row height), and minus the offset beyond that. With 100 px rows,
			// offset 0 animates from -100 to 0 and offset -250 from -250 to 0.
			float start = -view.scrollOffset;
			if (start > 0.0F) {
				start = -start;
			} else if (start > -view.tapeRow.getHeight()) {
				start = -view.tapeRow.getHeight();
			}
			view.animateScrollTo(start, 0.0F);
		}
	}

	static void resetLastLapTime(StopwatchListView view) {
		view.lastLapTime = 0L;
	}

	private void cancelScrollAnimation() {
		if (scrollAnimator != null && scrollAnimator.isRunning()) {
			scrollAnimator.cancel();
		}
	}

	public final void deactivate() {
		active = false;
		if (lapCount == 0 && !active) {
			invalidate();
		}
	}

	public final void addLap(long time) {
		laps.add(Long.valueOf(time));
		// Space out consecutive lap animations by at least 412 ms
		lastLapTime = Math.max(SystemClock.uptimeMillis(), lastLapTime + 412);
		// postAtTime uses the uptimeMillis clock that lastLapTime is built on; three laps added
		// within 100 ms run at t, t+412 and t+824.
		handler.postAtTime(new NewLapRunnable(this), lastLapTime);
		invalidate();
	}

	/**
	 * Copies the elements into this view's own list and sets lapCount directly, so all rows draw
	 * at once, starting from the top.
	 */
	public final void setLaps(List laps) {
		this.laps.clear();
		for (int i = 0; i < laps.size(); i++) {
			this.laps.add(laps.get(i));
		}
		lapCount = laps.size();
		scrollOffset = 0;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void scrollToBottomOnStop() {
		cancelScrollAnimation();
		// Removing every pending callback on the handler means queued NewLapRunnable posts from
		// addLap never run.
		handler.removeCallbacksAndMessages(null);
		scrollAnimator = ValueAnimator.ofFloat(scrollOffset, (-laps.size() * tapeRow.getHeight()));
		scrollAnimator.setDuration(300);
		scrollAnimator.addUpdateListener(scrollUpdateListener);
		scrollAnimator.addListener(new StopScrollListener(this));
		scrollAnimator.start();
	}

	public final void scrollToBottom() {
		animateScrollTo(scrollOffset, (-laps.size() * tapeRow.getHeight()));
	}

	public final void scrollToTop() {
		animateScrollTo(scrollOffset, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		this.tapeHead.recycle();
		this.tapeRow.recycle();
		this.tapeMarker.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rows go from the newest lap, i = lapCount - 1, down to lap 0, each one row height lower,
		// so the first lap ends at the bottom and carries the marker.
		if (lapCount != 0 || active) {
			float offset = scrollOffset;
			float start = offset + tapeRow.getHeight();
			int i = lapCount - 1;
			while (i >= 0) {
				canvas.drawBitmap(tapeRow, (getWidth() - tapeRow.getWidth()) / 2, start - tapeRow.getHeight(), null);
				if (i == 0) {
					canvas.drawBitmap(tapeMarker, (getWidth() - tapeMarker.getWidth()) / 2, start - tapeRow.getHeight() + tapeTextOffset, null);
				}
				paint.setTextSize(indexTextSize);
				paint.setColor(0xffcbcbcb);
				int bottomOffset = (int) paint.getFontMetrics().bottom;
				String index = String.valueOf(i + 1);
				canvas.drawText(index, (i + 1) > 99 ? (indexMarginLeft - 16) : indexMarginLeft, start - (tapeRow.getHeight() - bottomOffset) / 2 + tapeTextOffset, paint);
				paint.setTextSize(contextTextSize);
				paint.setColor(0xff696969);
				bottomOffset = (int) paint.getFontMetrics().bottom;
				String context = ClockUtils.formatStopwatchTime(((Long) laps.get(i)).longValue());
				// Centring the width of the template "00:00.00" rather than the real string gives
				// every time the same left edge.
				float contextWidth = paint.measureText("00:00.00");
				canvas.drawText(context, (float) ((getWidth() - contextWidth) / 2), start - (tapeRow.getHeight() - bottomOffset) / 2 + tapeTextOffset, paint);
				start += tapeRow.getHeight();
				i--;
			}
			// The head's bottom sits at scrollOffset clamped to 0..head height, so it stays off
			// screen while the offset is 0 or less and slides in as the offset turns positive.
			float startY = Math.min(Math.max(0, scrollOffset), tapeHead.getHeight());
			canvas.drawBitmap(tapeHead, (getWidth() - tapeHead.getWidth()) / 2, startY - tapeHead.getHeight(), null);
			return;
		}
		// With halfTabHeight 40 and 100 px rows, the offset becomes -60, so the blank row spans
		// -60 to 40.
		scrollOffset = halfTabHeight - tapeRow.getHeight();
		canvas.drawBitmap(tapeRow, (getWidth() - tapeRow.getWidth()) / 2, halfTabHeight - tapeRow.getHeight(), null);
		canvas.drawBitmap(tapeMarker, (getWidth() - tapeMarker.getWidth()) / 2, halfTabHeight - tapeRow.getHeight() + tapeTextOffset, null);
		canvas.drawBitmap(tapeHead, (getWidth() - tapeHead.getWidth()) / 2, -tapeHead.getHeight(), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP; returning true for
		// all keeps the gesture coming to this view.
		switch (event.getAction()) {
		case 0:
			cancelScrollAnimation();
			dragging = true;
			touchStartY = event.getY();
			touchStartOffset = scrollOffset;
			break;
		case 2:
			scrollOffset = (event.getY() + touchStartOffset) - touchStartY;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			if (scrollOffset < (-laps.size()) * tapeRow.getHeight()) {
				scrollOffset = (-laps.size()) * tapeRow.getHeight();
			}
			invalidate();
			break;
		case 1:
			dragging = false;
			// bottom is the lowest offset that still fills the screen: a 450 px view, 100 px rows
			// and 10 laps give 4 rows on screen and bottom -600, so a release at -900 animates
			// back to -600.
			int lapsOnScreen = Math.min(getHeight() / tapeRow.getHeight(), laps.size());
			int rowOffset = -tapeRow.getHeight();
			int bottom = (laps.size() - lapsOnScreen) * rowOffset;
			// Snap back so the last screenful of laps stays visible
			if (scrollOffset < bottom) {
				animateScrollTo(scrollOffset, bottom);
			}
			break;
		}
		return true;
	}

}
