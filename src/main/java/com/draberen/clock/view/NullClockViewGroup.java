/*
 * Lays out the clock screen around a NullClockImageView and runs its show and hide transitions.
 * animateIn and animateOut fade the holder and the two alarm marker views, slide the left and
 * right views in from or out to a diagonal offset, pass the call on to the clock image, and start
 * or cancel the ActivityVisibility helper built around a RedrawCallback. setVisibility triggers
 * them only when the visibility really changes, and setAlarmMode chooses which children and label
 * text are shown. Child views are looked up in onFinishInflate, so the other methods depend on
 * inflation having finished.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;

public class NullClockViewGroup extends RelativeLayout implements FocusListener {
    NullClockImageView clockImage;
    View alarm12View;
    View alarm3View;
    private View leftView;
    private View rightView;
    private View viewHolder;
    private int animDelta;
    private TextView labelView;
    private boolean isAlarm;
    private SwitchEx switchView;
    private TextView hintView;
    /**
     * Built from a RedrawCallback around this group; it is started only when not running and
     * cancelled only when running, so repeated show or hide calls do not start it twice.
     */
    private ActivityVisibility redrawHelper;
    
    public NullClockViewGroup(final Context context) {
        this(context, null);
    }
    
    public NullClockViewGroup(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    public NullClockViewGroup(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.isAlarm = false;
        this.animDelta = 70;
        this.redrawHelper = ActivityVisibility.create(new RedrawCallback(this));
        // The slide distance comes from the anim_del dimension in pixels.
        this.animDelta = this.getResources().getDimensionPixelSize(R.dimen.anim_del);
    }
    
    /**
     * Zeroes the hand opacities and both marker views so nothing of the clock shows until
     * animateIn fades them back in.
     */
    public final void resetClock() {
        this.clockImage.resetAlphas();
        this.alarm12View.setAlpha(0.0f);
        this.alarm3View.setAlpha(0.0f);
    }
    
    @Override
    public final void animateIn(int flag) {
        final String message = "onFocusGet(), flag:" + flag + ",mIsAlarm:" + this.isAlarm;
        DecelerateInterpolator animator = new DecelerateInterpolator();
        this.viewHolder.animate().setInterpolator(animator).setDuration(300L).alpha(1.0f);
        this.alarm12View.animate().setInterpolator(animator).setDuration(300L).alpha(1.0f);
        this.alarm3View.animate().setInterpolator(animator).setDuration(300L).alpha(1.0f);
        // The left view jumps to +animDelta on both axes (right and down) and slides back to 0;
        // the right view starts at (-animDelta, +animDelta). With animDelta 70 the left view
        // starts at (70, 70).
        this.leftView.setTranslationX((float) this.animDelta);
        this.leftView.setTranslationY((float) this.animDelta);
        this.leftView.animate().setInterpolator(animator).setDuration(300L).translationX(0.0f).translationY(0.0f).alpha(1.0f);
        this.rightView.setTranslationX((float)(-this.animDelta));
        this.rightView.setTranslationY((float) this.animDelta);
        this.rightView.animate().setInterpolator(animator).setDuration(300L).translationX(0.0f).translationY(0.0f).alpha(1.0f);
        this.clockImage.animateIn(0);
        final String redrawMessage = "startRedraw,mIsAlarm:" + this.isAlarm;
        if (!this.redrawHelper.isRunning()) {
            this.redrawHelper.start();
        }
    }
    
    @Override
    public final void animateOut(int visiFlag) {
        final String message = "onFucosLost(), flag:" + visiFlag + ",mIsAlarm:" + this.isAlarm;
        DecelerateInterpolator animator = new DecelerateInterpolator();
        this.viewHolder.animate().setInterpolator(animator).setDuration(300L).alpha(0.0f);
        this.alarm12View.animate().setInterpolator(animator).setDuration(300L).alpha(0.0f);
        this.alarm3View.animate().setInterpolator(animator).setDuration(300L).alpha(0.0f);
        // The hide runs the slide in reverse, sending each side view back to its diagonal offset
        // while it fades out.
        this.leftView.animate().setInterpolator(animator).setDuration(300L).translationX((float) this.animDelta).translationY((float) this.animDelta).alpha(0.0f);
        this.rightView.animate().setInterpolator(animator).setDuration(300L).translationX((float)(-this.animDelta)).translationY((float) this.animDelta).alpha(0.0f);
        this.clockImage.animateOut(0);
        final String redrawMessage = "cancelRedraw,mIsAlarm:" + this.isAlarm;
        if (this.redrawHelper.isRunning()) {
            this.redrawHelper.cancel();
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.viewHolder = this.findViewById(R.id.view_holder);
        this.labelView = (TextView) this.findViewById(R.id.label);
        this.switchView = (SwitchEx) this.findViewById(R.id.swtich);
        this.hintView = (TextView) this.findViewById(R.id.hint);
        this.clockImage = (NullClockImageView) this.findViewById(R.id.clock_image);
        this.leftView = this.findViewById(R.id.left);
        // Both side views start transparent and become visible only through animateIn.
        this.leftView.setAlpha(0.0f);
        this.rightView = this.findViewById(R.id.right);
        this.rightView.setAlpha(0.0f);
        this.alarm12View = this.findViewById(R.id.alarm12);
        this.alarm3View = this.findViewById(R.id.alarm3);
        // The marker artwork is picked once, from the clock's night check at inflation time.
        if(this.clockImage.isNightTime()){
            this.alarm3View.setBackgroundResource(R.drawable.d3_white);
            this.alarm12View.setBackgroundResource(R.drawable.d12_white);
        } else {
            this.alarm3View.setBackgroundResource(R.drawable.d3);
            this.alarm12View.setBackgroundResource(R.drawable.d12);
        }
    }
    
    @Override
    public void setVisibility(final int flags) {
        final String message = "setVisibility:" + flags + ",mIsAlarm:" + this.isAlarm;
        // The comparison must happen before super.setVisibility, which would make getVisibility
        // equal flags; 0 is View.VISIBLE, any other value hides, and setting the current value
        // again runs no animation.
        if (this.getVisibility() != flags) {
            if (flags == 0) {
                this.animateIn(0);
            }
            else {
                this.animateOut(0);
            }
        }
        super.setVisibility(flags);
    }
    
    public final void setAlarmMode(final boolean isAlarm) {
        this.isAlarm = isAlarm;

        // Both modes hide the switch and hint and call enable on the clock image; they differ only
        // in whether the side views show and which label text is set.
        if (this.isAlarm) {
            // In alarm mode the switch is also unchecked, disabled and made non-clickable as well
            // as hidden.
            this.switchView.setCheckedState(false);
            this.switchView.setEnabled(false);
            this.switchView.setClickable(false);
            this.switchView.setVisibility(View.INVISIBLE);
            this.hintView.setVisibility(View.INVISIBLE);
            this.leftView.setVisibility(View.VISIBLE);
            this.rightView.setVisibility(View.VISIBLE);
            this.labelView.setText(R.string.no_alarmclock);
            this.clockImage.enable();
        }
        else {
            this.switchView.setVisibility(View.INVISIBLE);
            this.hintView.setVisibility(View.INVISIBLE);
            this.leftView.setVisibility(View.INVISIBLE);
            this.rightView.setVisibility(View.INVISIBLE);
            this.labelView.setText(R.string.no_worldclock);
            this.clockImage.enable();
        }
    }
    
}
