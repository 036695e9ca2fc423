/*
 * Shows one centered title line whose text, pixel size and color come from the FragmentTitle
 * styled attributes. The title is created invisible and is faded in or out on demand. fadeIn and
 * fadeOut animate only the title's alpha, defaulting to 300 ms and a decelerate interpolator.
 */
package com.mitara.clock.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;

public class FragmentTitle extends RelativeLayout {

    /**
     * Static, so the default fades of every instance share one interpolator.
     */
    private static final TimeInterpolator interpolator = new DecelerateInterpolator();
    
    private TextView titleView;
    private TypedArray styledAttributes;

    public FragmentTitle(Context context) {
        this(context, null);
    }

    public FragmentTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray is read inside init and recycled right after, so styledAttributes must
        // not be used once the constructor returns.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FragmentTitle);
        init();
        styledAttributes.recycle();
    }

    private void init() {
        // Attribute indexes are positions in R.styleable.FragmentTitle: 0 is the text, 1 the size
        // with 30 px as fallback, and 2 the color with opaque white as fallback.
        final String title = styledAttributes.getString(0);
        final int textColor = styledAttributes.getColor(2, 0xffffffff);
        final int textSize = styledAttributes.getDimensionPixelSize(1, 30);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(title);
        // The shadow is applied only on API levels above 16.
        if (Build.VERSION.SDK_INT > 16) {
            titleView.setShadowLayer(2.f, 0.f, 2.f, Color.parseColor("#80000000"));
        }

        // Starts fully transparent, so nothing shows until fadeIn runs.
        titleView.setAlpha(0);

        final LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        titleView.setLayoutParams(params);

        addView(titleView);
    }

    public void fadeOut(){
        fadeOut(300);
    }

    public void fadeOut(int duration){
        fadeOut(duration,interpolator);
    }

    public void fadeOut(int duration,TimeInterpolator interpolator){
        titleView.animate().setDuration(duration).setInterpolator(interpolator).alpha(0);
    }

    public void fadeIn(){
        fadeIn(300);
    }

    public void fadeIn(int duration){
        fadeIn(duration,interpolator);
    }

    public void fadeIn(int duration,TimeInterpolator interpolator) {
        titleView.animate().setDuration(duration).setInterpolator(interpolator).alpha(1);
    }
}
