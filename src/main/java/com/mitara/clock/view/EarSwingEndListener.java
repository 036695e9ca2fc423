/*
 * When a rotation started by rotateEar ends, starts the next swing with swingEar; this is the
 * other half of the ear's repeating rock.
 */
package com.mitara.clock.view;

import android.view.animation.Animation;

class EarSwingEndListener implements Animation.AnimationListener {
    final FloatAlarmWindow floatAlarm;

    EarSwingEndListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onAnimationEnd(Animation animation) {
        floatAlarm.swingEar();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
