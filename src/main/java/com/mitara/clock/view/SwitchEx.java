/*
 * Draws a sliding on/off switch as a CheckBox subclass by compositing shared static bitmaps into
 * one image: a bottom strip clipped by a mask, then a frame, then a thumb. loadBitmaps and
 * buildDimmedCaches fill the static geometry and the cached end-position images, which every
 * instance shares. During a drag the thumb follows the finger directly. After a release or a
 * click, startAnimation sets a velocity and onDraw calls stepAnimation on each redraw until the
 * thumb reaches an end, where a message carrying the new state is sent to the handler. setChecked
 * instead jumps straight to an end and notifies both listeners through applyChecked.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.draberen.clock.R;

/**
 * Switch drawn from shared static bitmaps; checkedX is the right end and uncheckedX the left end,
 * so checkedX is always the larger value while the thumb moves.
 */
public class SwitchEx extends CheckBox {
	/**
	 * The switch's own checked state; isChecked and the accessibility methods read this field, not
	 * the superclass state.
	 */
	private boolean checkedState = false;
	/**
	 * Side chosen by the last drag move: true once the thumb centre has passed the midpoint of the
	 * track.
	 */
	private boolean pendingChecked;
	/**
	 * Set by onDraw while the thumb is between the ends; onTouchEvent consumes and ignores every
	 * event while it is true.
	 */
	private boolean animating;
	/**
	 * Armed by touch handling so that the next draw finding the thumb at an end sends the settle
	 * message once, then clears it.
	 */
	private boolean pendingSettle;
	/**
	 * True during a drag, so onDraw does not step the animation under the finger.
	 */
	private boolean touching = false;
	/**
	 * Guards applyChecked against a second round of callbacks when a listener calls setChecked.
	 */
	private boolean notifying;
	/**
	 * 255 when enabled and 191 when disabled; onDraw uses it to pick the full or the dimmed cached
	 * frames.
	 */
	private int alpha = 255;
	private final float animDurationDp = 350.0f;
	private final float shadowDp = 2.0f;
	private final float frameMillis = 16.0f;
	/**
	 * Thumb centre in view pixels, kept between uncheckedX and checkedX.
	 */
	private float currentX;
	private float animPosition;
	/**
	 * Animation speed in px per second; the sign gives the direction.
	 */
	private float animVelocity;
	/**
	 * Animation speed: 350 dp rounded to px, so 700 at density 2.
	 */
	private float animDistance;
	/**
	 * Thumb left edge (currentX minus half the thumb width), used as the draw offset for the
	 * bottom strip and the thumb.
	 */
	private float thumbX;
	private float downX;
	private float downY;
	private float touchStartX;
	/**
	 * Vertical draw offset of 2 dp rounded to px; onMeasure reserves it both above and below.
	 */
	private float shadowOffset;
	private SwitchExClickRunnable clickAction;
	private int bottomDrawableId;
	private int touchSlop;
	private int longPressTimeout;
	private Handler handler;
	private OnCheckedChangeListener checkListener;
	private OnCheckedChangeListener widgetCheckListener;
	private ViewParent parentView;
	/**
	 * When set, the next onDraw reloads the bitmaps and geometry; buildDimmedCaches clears it.
	 */
	private static boolean resourcesStale;
	private static Bitmap bottomBitmap;
	private static Bitmap topBitmap;
	private static Bitmap unpressedBitmap;
	private static Bitmap frameBitmap;
	private static Bitmap maskBitmap;
	/**
	 * Cached full frames: the "start" images have the thumb at checkedX and the "end" images at
	 * uncheckedX, and the dimmed ones are composed at alpha 191.
	 */
	private static Bitmap dimmedStartBitmap;
	private static Bitmap dimmedEndBitmap;
	private static Bitmap startBitmap;
	private static Bitmap endBitmap;
	private static float checkedX;
	private static float uncheckedX;
	private static float maskWidth;
	private static float maskHeight;
	private static float thumbWidth;
	private static PorterDuffXfermode srcInXfermode;
	/**
	 * The canvas and paint are shared by all instances, so each compose call rebinds the canvas
	 * and sets the alpha and xfermode again.
	 */
	private static Canvas drawCanvas;
	private static Paint drawPaint;
	private Resources resources;
	
	static {
		SwitchEx.srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		SwitchEx.drawCanvas = new Canvas();
		SwitchEx.drawPaint = new Paint();
	}

	public SwitchEx(final Context context) {
		this(context, null);
	}

	public SwitchEx(final Context context, final AttributeSet set) {
		this(context, set, 16842860);
	}

	/**
	 * Loads the shared bitmaps before initConfig, because initConfig reads checkedX, uncheckedX
	 * and thumbWidth.
	 */
	public SwitchEx(final Context context, final AttributeSet set, final int n) {
		super(context, set, n);
		this.handler = new SwitchExHandler(this);
		if (this.resources == null) {
			this.resources = context.getResources();
		}
		loadBitmaps(this.resources);
		this.initConfig(context);
	}

	// Converts a thumb centre position to the thumb's left edge.
	private static float toLeftEdge(float f) {
        // With a 40 px thumb, a centre of 60 gives a left edge of 40.
        return f - thumbWidth / 2.0f;
    }

    // Composites the switch: bottom clipped to the mask, then the frame and the thumb on top.
    private static Bitmap composeFrame(final int n, final float offsetX) {
        final Bitmap bitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(bitmap);
        // Alpha 191 or 255 from buildDimmedCaches fades every layer of the composite.
        drawPaint.setAlpha(n);
        drawCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, drawPaint);
        // SRC_IN keeps the bottom strip only where the mask has already drawn pixels.
        drawPaint.setXfermode(SwitchEx.srcInXfermode);
        drawCanvas.drawBitmap(bottomBitmap, offsetX, 0.0f, drawPaint);
        // Reset so that the frame, the thumb and later draws with the shared paint are not clipped
        // by SRC_IN.
        drawPaint.setXfermode(null);
        drawCanvas.drawBitmap(frameBitmap, 0.0f, 0.0f, drawPaint);
        drawCanvas.drawBitmap(topBitmap, offsetX, 0.0f, drawPaint);
        return bitmap;
    }

    /**
     * Builds the four end-position frames only when any of them is missing; setBottomDrawable
     * nulls them to force a rebuild.
     */
    private static void buildDimmedCaches() {
        resourcesStale = false;
        if (dimmedStartBitmap == null || dimmedEndBitmap == null || SwitchEx.startBitmap == null || SwitchEx.endBitmap == null) {
            dimmedStartBitmap = composeFrame(191, toLeftEdge(checkedX));
            dimmedEndBitmap = composeFrame(191, toLeftEdge(uncheckedX));
            SwitchEx.startBitmap = composeFrame(255, toLeftEdge(checkedX));
            SwitchEx.endBitmap = composeFrame(255, toLeftEdge(uncheckedX));
        }
    }

	private void initConfig(final Context context) {
	    // A release within this many ms of the down, without moving past touchSlop, counts as a
	    // tap.
	    this.longPressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.currentX = (this.checkedState ? SwitchEx.checkedX : SwitchEx.uncheckedX);
        this.thumbX = toLeftEdge(this.currentX);
        final float density = this.getResources().getDisplayMetrics().density;
        // Rounded dp to px: at density 2, 350 * 2 + 0.5 truncates to 700.
        this.animDistance = (int)(350.0f * density + 0.5f);
        this.shadowOffset = (int)(2.0f * density + 0.5f);
    }

	public static void loadBitmaps(final Resources resources) {
		// The bitmaps load only once for all instances, while the geometry below is recomputed on
		// every call; each drawable must be a BitmapDrawable or the cast throws.
		if (SwitchEx.bottomBitmap == null || SwitchEx.unpressedBitmap == null || SwitchEx.frameBitmap == null || SwitchEx.maskBitmap == null) {
			SwitchEx.bottomBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.switch_ex_bottom)).getBitmap();
			SwitchEx.unpressedBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.switch_ex_unpressed)).getBitmap();
			SwitchEx.frameBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.switch_ex_frame)).getBitmap();
			SwitchEx.maskBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.switch_ex_mask)).getBitmap();
			SwitchEx.topBitmap = SwitchEx.unpressedBitmap;
		}
		// -1 as an ARGB int is opaque white.
		SwitchEx.drawPaint.setColor(-1);
		SwitchEx.thumbWidth = SwitchEx.unpressedBitmap.getWidth();
		SwitchEx.maskWidth = SwitchEx.maskBitmap.getWidth();
		SwitchEx.maskHeight = SwitchEx.maskBitmap.getHeight();
		// With a 40 px thumb and an 80 px mask, checkedX is 60 and uncheckedX is 20.
		SwitchEx.checkedX = SwitchEx.maskWidth - SwitchEx.thumbWidth / 2.0f;
		SwitchEx.uncheckedX = SwitchEx.thumbWidth / 2.0f;
		buildDimmedCaches();
	}

	private void startAnimation(final boolean b) {
		// A true target gives positive velocity, toward the checkedX end.
		this.animVelocity = (b ? this.animDistance : (-this.animDistance));
		// Starts from the current centre and takes one step at once; onDraw keeps stepping on each
		// later redraw.
		this.animPosition = this.currentX;
		this.stepAnimation();
	}

	/**
	 * Jumps the thumb to the matching end without animating and does nothing when the state is
	 * unchanged; b2 decides whether to invalidate.
	 */
	void applyChecked(final boolean b, final boolean b2) {
		if (this.checkedState != b) {
			this.checkedState = b;
			this.currentX = (b ? SwitchEx.checkedX : SwitchEx.uncheckedX);
			this.thumbX = toLeftEdge(this.currentX);
			if (b2) {
				this.invalidate();
			}
			// While notifying, a listener's setChecked still updates the state and thumb position
			// but triggers no further callbacks.
			if (!this.notifying) {
				this.notifying = true;
				if (this.checkListener != null) {
					this.checkListener.onCheckedChanged(this, this.checkedState);
				}
				if (this.widgetCheckListener != null) {
					this.widgetCheckListener.onCheckedChanged(this, this.checkedState);
				}
				this.notifying = false;
			}
		}
	}

	private void disallowParentIntercept() {
		// Keeps the parent from intercepting the drag once a touch starts on the switch.
		this.parentView = this.getParent();
		if (this.parentView != null) {
			this.parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void setThumbPosition(final float currentX) {
		this.currentX = currentX;
		this.thumbX = SwitchEx.toLeftEdge(currentX);
		this.invalidate();
	}

	/**
	 * Composites like composeFrame, but at the live thumb position and alpha; it allocates a new
	 * bitmap on each call and serves positions between the ends.
	 */
	private Bitmap composeCurrentFrame() {
        final Bitmap bitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(bitmap);
        drawPaint.setAlpha(alpha);
        drawCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, drawPaint);
        drawPaint.setXfermode(SwitchEx.srcInXfermode);
        drawCanvas.drawBitmap(bottomBitmap, this.thumbX, 0.0f, drawPaint);
        drawPaint.setXfermode(null);
        drawCanvas.drawBitmap(frameBitmap, 0.0f, 0.0f, drawPaint);
        drawCanvas.drawBitmap(topBitmap, this.thumbX, 0.0f, drawPaint);
        return bitmap;
    }

	private void stopAnimating() {
		this.animating = false;
	}

	private void stepAnimation() {
		// One 16 ms step: at 700 px/s the thumb moves 11.2 px.
		this.animPosition += this.animVelocity * 16.0f / 1000.0f;
		// Reaching or passing an end clamps to it exactly, so onDraw's equality tests pick a
		// cached frame, and schedules the settle message.
		if (this.animPosition <= SwitchEx.uncheckedX) {
			this.stopAnimating();
			this.animPosition = SwitchEx.uncheckedX;
			this.setCheckedDelayed(false);
		}
		else if (this.animPosition >= SwitchEx.checkedX) {
			this.stopAnimating();
			this.animPosition = SwitchEx.checkedX;
			this.setCheckedDelayed(true);
		}
		this.setThumbPosition(this.animPosition);
	}

	// Applies the checked state through the handler after a short delay.
	private void setCheckedDelayed(final boolean b) {
		// Removes any queued settle message, so only the latest target is applied after 20 ms.
		this.handler.removeMessages(1);
		this.handler.sendMessageDelayed(this.handler.obtainMessage(1, Boolean.valueOf(b)), 20L);
	}

	@Override
	public boolean isChecked() {
		return this.checkedState;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (SwitchEx.resourcesStale) {
			loadBitmaps(this.resources);
		}
		canvas.save();
		// leftEdge is the checked end and leftEdge2 the unchecked end; exact float equality holds
		// because thumbX comes from the same clamped values.
		final float leftEdge = toLeftEdge(SwitchEx.checkedX);
		final float leftEdge2 = toLeftEdge(SwitchEx.uncheckedX);
		Bitmap bitmap;
		if (this.alpha == 255) {
			if (this.thumbX == leftEdge2) {
				bitmap = SwitchEx.endBitmap;
			}
			else if (this.thumbX == leftEdge) {
				bitmap = SwitchEx.startBitmap;
			}
			else {
				bitmap = this.composeCurrentFrame();
			}
		}
		else if (this.thumbX == leftEdge2) {
			bitmap = SwitchEx.dimmedEndBitmap;
		}
		else if (this.thumbX == leftEdge) {
			bitmap = SwitchEx.dimmedStartBitmap;
		}
		else {
			bitmap = this.composeCurrentFrame();
		}
		SwitchEx.drawPaint.setAlpha(this.alpha);
		// Drawn shadowOffset px down, inside the extra height that onMeasure reserves.
		canvas.drawBitmap(bitmap, 0.0f, this.shadowOffset, SwitchEx.drawPaint);
		canvas.restore();
		// At an end, stop and send the settle message once after a touch; between the ends and not
		// dragging, take another step, whose invalidate brings the next draw.
		if (this.thumbX <= leftEdge2) {
			this.stopAnimating();
			this.animPosition = SwitchEx.uncheckedX;
			if (this.pendingSettle) {
				this.setCheckedDelayed(false);
				this.pendingSettle = false;
			}
		}
		else if (this.thumbX >= leftEdge) {
			this.stopAnimating();
			this.animPosition = SwitchEx.checkedX;
			if (this.pendingSettle) {
				this.setCheckedDelayed(true);
				this.pendingSettle = false;
			}
		}
		else if (!this.touching) {
			this.animating = true;
			this.stepAnimation();
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
		super.onInitializeAccessibilityEvent(accessibilityEvent);
		accessibilityEvent.setClassName(SwitchEx.class.getName());
		accessibilityEvent.setChecked(this.checkedState);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo accessibilityNodeInfo) {
		super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
		accessibilityNodeInfo.setClassName(SwitchEx.class.getName());
		accessibilityNodeInfo.setChecked(this.checkedState);
	}

	@Override
	protected void onMeasure(final int n, final int n2) {
		// Ignores the measure specs: the width is the mask width and the height is the mask height
		// plus shadowOffset above and below, e.g. 40 + 2 * 4 = 48 at density 2.
		this.setMeasuredDimension((int)SwitchEx.maskWidth, (int)(SwitchEx.maskHeight + 2.0f * this.shadowOffset));
	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		if (!this.animating) {
			switch (motionEvent.getAction()) {
			// ACTION_DOWN: block parent interception and record the finger position and the end
			// the thumb starts from.
			case 0:
				this.disallowParentIntercept();
				this.downX = motionEvent.getX();
				this.downY = motionEvent.getY();
				this.touchStartX = (this.checkedState ? SwitchEx.checkedX : SwitchEx.uncheckedX);
				break;
			// ACTION_UP or ACTION_CANCEL: a short, nearly still press is a tap, handled by posting
			// clickAction, or by calling performClick if post returns false.
			case 1:
			case 3:
				this.touching = false;
				final float n = motionEvent.getEventTime() - motionEvent.getDownTime();
				if (Math.abs(motionEvent.getY() - this.downY) < this.touchSlop && Math.abs(motionEvent.getX() - this.downX) < this.touchSlop && n < this.longPressTimeout) {
					if (this.clickAction == null) {
						this.clickAction = new SwitchExClickRunnable(this);
					}
					if (!this.post(this.clickAction)) {
						this.performClick();
					}
					break;
				}
				// Otherwise a drag has ended, so animate toward the side chosen by the last move;
				// pendingChecked keeps its earlier value if no move came.
				this.startAnimation(this.pendingChecked);
				this.pendingSettle = true;
				this.invalidate();
				return true;
			// ACTION_MOVE: the thumb centre follows the finger from its starting end and is
			// clamped to the track.
			case 2:
				this.touching = true;
				final float n2 = motionEvent.getEventTime() - motionEvent.getDownTime();
				this.currentX = this.touchStartX + motionEvent.getX() - this.downX;
				if (this.currentX >= SwitchEx.checkedX) {
					this.currentX = SwitchEx.checkedX;
				}
				if (this.currentX <= SwitchEx.uncheckedX) {
					this.currentX = SwitchEx.uncheckedX;
				}
				// With ends 20 and 60 the midpoint is 40, so a drag from 20 by +25 gives 45 and
				// picks checked.
				this.pendingChecked = (this.currentX > (SwitchEx.checkedX - SwitchEx.uncheckedX) / 2.0f + SwitchEx.uncheckedX);
				this.thumbX = SwitchEx.toLeftEdge(this.currentX);
				break;
			}
			// Down, tap and move all arm the settle message and redraw; the return value is the
			// enabled state.
			this.pendingSettle = true;
			this.invalidate();
			return this.isEnabled();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// Only starts the animation; checkedState is not changed here and the superclass click
		// handling is not called.
		this.startAnimation(!this.checkedState);
		return true;
	}

	public void setBottomDrawable(final int bottomDrawableId) {
		// Replaces the static bottom bitmap, so every instance draws the new strip, but only this
		// view is invalidated; the field starts at 0, so any first nonzero id loads.
		if (this.bottomDrawableId != bottomDrawableId) {
			this.bottomDrawableId = bottomDrawableId;
			SwitchEx.bottomBitmap = ((BitmapDrawable)this.resources.getDrawable(bottomDrawableId)).getBitmap();
			dimmedStartBitmap = null;
			dimmedEndBitmap = null;
			SwitchEx.startBitmap = null;
			SwitchEx.endBitmap = null;
			buildDimmedCaches();
			this.invalidate();
		}
	}

	@Override
	public void setChecked(final boolean b) {
		// Jumps and redraws immediately without animating; toggle also goes through here.
		this.applyChecked(b, true);
	}

	@Override
	public void setEnabled(final boolean b) {
		this.alpha = (b ? 255 : 191);
		super.setEnabled(b);
	}

	@Override
	public void setOnCheckedChangeListener(final OnCheckedChangeListener checkListener) {
		// Kept in this class and called from applyChecked, not passed to the superclass.
		this.checkListener = checkListener;
	}

	void setOnCheckedChangeWidgetListener(final OnCheckedChangeListener widgetCheckListener) {
		// A second listener, called after checkListener on each change.
		this.widgetCheckListener = widgetCheckListener;
	}

	@Override
	public void toggle() {
		this.setChecked(!this.checkedState);
	}
}
