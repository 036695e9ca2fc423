/*
 * Runnable that grows an alarm clock view out of a smaller source area. It first snaps the clock,
 * time, label, remaining-time text and switch onto the rectangles in AnimationBounds. It then
 * animates all of them back to their own layout position at scale 1 over 500 ms. Controls stay
 * hidden and the SecondTimer stays paused until ExpandEndTask, the end action of the background
 * fade-in, restores them. It mirrors CollapseStartTask's geometry.
 */
package com.mitara.clock.view;

import android.view.animation.DecelerateInterpolator;

import com.mitara.clock.SecondTimer;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;

import java.util.Map;

class ExpandStartTask implements Runnable {
    final AlarmClockViewGroup group;
    /**
     * Typed as Map, but run casts it to AnimationBounds.
     */
    final Map animationInfo;
    final AlarmEvent endCallback;

    ExpandStartTask(AlarmClockViewGroup group, Map info, AlarmEvent callback) {
        this.group = group;
        this.animationInfo = info;
        this.endCallback = callback;
    }

    @Override
    public void run() {
        // Throws ClassCastException if the given info is not an AnimationBounds.
        AnimationBounds bounds = (AnimationBounds) animationInfo;
        if (endCallback != null) {
            endCallback.onStart();
        }
        // Paused for the animation; ExpandEndTask resumes it.
        SecondTimer.setPaused(true);
        group.clockImage.showHands();
        // Each control's running animation is cancelled before it is hidden, for example a
        // CollapseStartTask fade, so the alpha of 0 sticks until ExpandEndTask fades it in.
        group.alarm3.animate().cancel();
        group.alarm3.setAlpha(0);
        group.alarm12.animate().cancel();
        group.alarm12.setAlpha(0);
        group.setButton.animate().cancel();
        group.setButton.setEnabled(false);
        group.setButton.setAlpha(0);

        group.listView.animate().cancel();
        group.listView.setEnabled(false);
        group.listView.setAlpha(0);

        // The side views are reset to their plain position at full opacity and are not animated
        // here.
        group.leftView.setTranslationX(0);
        group.leftView.setTranslationY(0);
        group.leftView.setAlpha(1);
        group.leftView.setAlpha(1);
        group.rightView.setTranslationX(0);
        group.rightView.setTranslationY(0);
        group.rightView.setAlpha(1);
        group.rightView.setAlpha(1);

        // The repeat text has its animation cancelled too, so ExpandEndTask's fade always starts
        // from 0.
        group.repeatText.animate().cancel();
        group.repeatText.setAlpha(0);

        DecelerateInterpolator acc = new DecelerateInterpolator();
        // No top compensation is used here, unlike in CollapseStartTask, so the clock starts at
        // the raw target centre.
        if (bounds.getClock() != null) {
            int dy = (bounds.getClock().top + bounds.getClock().bottom) / 2 -
                    (group.clockWhiteView.getTop() + group.clockWhiteView.getBottom()) /2;
            group.clockImage.showHands();
            // The clock jumps at once to the source position and the 0.3665 scale that collapse
            // ends on; the animation below brings it back.
            group.layoutClock.setTranslationY(dy);
            group.layoutClock.setScaleX(0.3665f);
            group.layoutClock.setScaleY(0.3665f);
        }

        if (bounds.getAlarmTimeGroup() != null) {
            // Target centre minus view centre. For example, a target from 40 to 80 (centre 60) and
            // a view from 200 to 400 (centre 300) give dy = -240.
            int dy = (bounds.getAlarmTimeGroup().top + bounds.getAlarmTimeGroup().bottom) / 2 -
                    (group.alarmTimeGroup.getTop() + group.alarmTimeGroup.getBottom()) / 2;
            int dx = (bounds.getAlarmTimeGroup().left + bounds.getAlarmTimeGroup().right) / 2 -
                    (group.alarmTimeGroup.getLeft() + group.alarmTimeGroup.getRight()) / 2;
            // Casting to float avoids integer division. For example, a 150 px target over a 600 px
            // view gives 0.25.
            float scaleX = ((bounds.getAlarmTimeGroup().right - bounds.getAlarmTimeGroup().left) / (float)1) / group.alarmTimeGroup.getWidth();
            float scaleY = ((bounds.getAlarmTimeGroup().bottom - bounds.getAlarmTimeGroup().top) / (float)1) / group.alarmTimeGroup.getHeight();
            group.alarmTimeGroup.setTranslationX(dx);
            group.alarmTimeGroup.setTranslationY(dy);
            group.alarmTimeGroup.setScaleX(scaleX);
            group.alarmTimeGroup.setScaleY(scaleY);
        }

        if (bounds.getAlarmLabel() != null) {
            // label width: width of one character times the text length
            int w = (bounds.getAlarmLabel().right - bounds.getAlarmLabel().left) * group.labelText.getText().length();
            int dy = (bounds.getAlarmLabel().top + bounds.getAlarmLabel().bottom) / 2 -
                    (group.labelText.getTop() + group.labelText.getBottom()) /2;
            // The target centre is left + w / 2. For example, left 40 and w 80 give 80.
            int dx = (bounds.getAlarmLabel().left * 2 + w) / 2 -
                    (group.labelText.getLeft() + group.labelText.getRight()) / 2;
            // The label is scaled to the computed text width, not to the rectangle's own width.
            float scaleX = (w / (float) 1) / group.labelText.getWidth();
            float scaleY = ((bounds.getAlarmLabel().bottom - bounds.getAlarmLabel().top) / (float) 1) / group.labelText.getHeight();
            group.labelText.setTranslationX(dx);
            group.labelText.setTranslationY(dy);
            group.labelText.setScaleX(scaleX);
            group.labelText.setScaleY(scaleY);
        }

        if (bounds.getAlarmLeftTime() != null) {
            int dy = (bounds.getAlarmLeftTime().top + bounds.getAlarmLeftTime().bottom) / 2 -
                    (group.leftTimeText.getTop() + group.leftTimeText.getBottom()) / 2;
            int dx = (bounds.getAlarmLeftTime().left + bounds.getAlarmLeftTime().right) / 2 -
                    (group.leftTimeText.getLeft() + group.leftTimeText.getRight()) / 2;
            // The width comes from the bounds object's getWidth, while the height is taken from
            // top and bottom.
            float scaleX = (bounds.getAlarmLeftTime().getWidth() / (float)1) / group.leftTimeText.getWidth();
            float scaleY = ((bounds.getAlarmLeftTime().bottom - bounds.getAlarmLeftTime().top) / (float) 1) / group.leftTimeText.getHeight();
            group.leftTimeText.setTranslationX(dx);
            group.leftTimeText.setTranslationY(dy);
            group.leftTimeText.setScaleX(scaleX);
            group.leftTimeText.setScaleY(scaleY);
        }

        if (bounds.getAlarmSwitcher() != null) {
            int dy = (bounds.getAlarmSwitcher().top + bounds.getAlarmSwitcher().bottom) / 2 -
                    (group.alarmSwitch.getTop() + group.alarmSwitch.getBottom()) / 2;
            int dx = (bounds.getAlarmSwitcher().left + bounds.getAlarmSwitcher().right) / 2 -
                    (group.alarmSwitch.getLeft() + group.alarmSwitch.getRight()) / 2;
            float scaleX = ((bounds.getAlarmSwitcher().right - bounds.getAlarmSwitcher().left) / (float) 1) / group.alarmSwitch.getWidth();
            float scaleY = ((bounds.getAlarmSwitcher().bottom - bounds.getAlarmSwitcher().top) / (float) 1) / group.alarmSwitch.getHeight();
            group.alarmSwitch.setTranslationY(dy);
            group.alarmSwitch.setTranslationX(dx);
            group.alarmSwitch.setScaleX(scaleX);
            group.alarmSwitch.setScaleY(scaleY);
        }

        // Each part animates from whatever values were just set. A part whose rectangle was null
        // starts from its current transform, which may already be the identity.
        group.layoutClock.animate().setInterpolator(acc).setDuration(500)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);
        group.labelText.animate().setInterpolator(acc).setDuration(500)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);
        group.alarmTimeGroup.animate().setInterpolator(acc).setDuration(500)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);
        group.alarmSwitch.animate().setInterpolator(acc).setDuration(500)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);
        group.leftTimeText.animate().setInterpolator(acc).setDuration(500)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        // The background starts transparent so the fade-in always runs its full 500 ms, and
        // ExpandEndTask fires when it finishes.
        group.viewBg.setAlpha(0);
        group.viewBg.animate().setDuration(500).setInterpolator(acc).alpha(1)
                .withEndAction(new ExpandEndTask(this));
    }
}
