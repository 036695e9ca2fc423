/*
 * Runnable that animates an expanded alarm clock view down onto the bounds of a smaller target,
 * such as a list row. It first hides the controls and pauses the SecondTimer. It then moves and
 * scales the clock, time, label, remaining-time text and switch toward the rectangles in
 * AnimationBounds over 500 ms. The background fade carries CollapseEndTask as its end action,
 * which resumes the timer and calls the callback. ExpandStartTask runs the same geometry in
 * reverse.
 */
package com.mitara.clock.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.mitara.clock.SecondTimer;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;

import java.util.Map;

class CollapseStartTask implements Runnable {
    final AlarmClockViewGroup group;
    /**
     * Typed as Map, but run casts it to AnimationBounds, so the object passed in must be both.
     */
    final Map animationInfo;
    final AlarmEvent endCallback;

    CollapseStartTask(AlarmClockViewGroup group, Map info, AlarmEvent callback) {
        this.group = group;
        this.animationInfo = info;
        this.endCallback = callback;
    }

    @Override
    public void run() {
        // Throws ClassCastException if the given info is not an AnimationBounds.
        AnimationBounds bounds = (AnimationBounds) animationInfo;
        if (endCallback != null) {
            // The callback hears onStart before any view changes.
            endCallback.onStart();
        }
        // Stays paused for the whole animation; only CollapseEndTask resumes it.
        SecondTimer.setPaused(true);
        // Each control first has any running fade cancelled, for example ExpandEndTask's fade-in,
        // so the alpha of 0 set next is not overwritten.
        group.alarm3.animate().cancel();
        group.alarm3.setAlpha(0);
        group.alarm12.animate().cancel();
        group.alarm12.setAlpha(0);
        group.setButton.animate().cancel();
        // The button and list are disabled as well as hidden, so they take no touches while
        // invisible.
        group.setButton.setEnabled(false);
        group.setButton.setAlpha(0);
        group.listView.animate().cancel();
        group.listView.setEnabled(false);
        group.listView.setAlpha(0);

        group.repeatText.setAlpha(0);

        // extend is subtracted from the target centre, for the clock, remaining-time text and
        // switch only.
        int extend = 0;
        if (bounds.isNeedCompensate()) {
            // In each centre sum, 2 * extend is halved back to extend. For example, a top
            // compensation of 40 gives extend -40 and moves those three targets 40 px up.
            extend = 0 - bounds.getTopCompensate();
        }
        DecelerateInterpolator anim = new DecelerateInterpolator();
        if (bounds.getClock() != null) {
            // Centre of the target minus centre of clockWhiteView, in integer pixels. The result
            // moves layoutClock. For example, a target from 100 to 300 with no compensation has
            // centre 200, a white view from 500 to 900 has centre 700, and dy is -500.
            int dy = (bounds.getClock().top + bounds.getClock().bottom + 2 * extend) / 2 -
                    (group.clockWhiteView.getTop() + group.clockWhiteView.getBottom()) /2;
            // The fixed 0.3665 scale matches the starting scale ExpandStartTask gives the clock,
            // so collapse and expand meet at the same size.
            group.layoutClock.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).scaleX(0.3665f).scaleY(0.3665f);
        }
        if (bounds.getAlarmTimeGroup() != null) {
            // No compensation is applied to the time group or the label; they land on the raw
            // target rectangle.
            int dy = (bounds.getAlarmTimeGroup().top + bounds.getAlarmTimeGroup().bottom) / 2 -
                    (group.alarmTimeGroup.getTop() + group.alarmTimeGroup.getBottom()) / 2;
            int dx = (bounds.getAlarmTimeGroup().left + bounds.getAlarmTimeGroup().right) / 2 -
                    (group.alarmTimeGroup.getLeft() + group.alarmTimeGroup.getRight()) / 2;
            // Dividing by (float)1 forces float division. For example, a 150 px wide target over a
            // 600 px wide view gives a scale of 0.25.
            float scaleX = ((bounds.getAlarmTimeGroup().right - bounds.getAlarmTimeGroup().left) / (float)1) / group.alarmTimeGroup.getWidth();
            float scaleY = ((bounds.getAlarmTimeGroup().bottom - bounds.getAlarmTimeGroup().top) / (float)1) / group.alarmTimeGroup.getHeight();
            group.alarmTimeGroup.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).translationX(dx)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getAlarmLabel() != null) {
            // label width: width of one character times the text length
            int w = (bounds.getAlarmLabel().right - bounds.getAlarmLabel().left) * group.labelText.getText().length();
            int dy = (bounds.getAlarmLabel().top + bounds.getAlarmLabel().bottom) / 2 -
                    (group.labelText.getTop() + group.labelText.getBottom()) /2;
            // The target centre is left + w / 2. With left 40 and w 80 it is (80 + 80) / 2 = 80,
            // and the label's current centre is then subtracted.
            int dx = (bounds.getAlarmLabel().left * 2 + w) / 2 -
                    (group.labelText.getLeft() + group.labelText.getRight()) / 2;
            // The label is scaled to the computed text width rather than to the rectangle's own
            // width.
            float scaleX = (w / (float) 1) / group.labelText.getWidth();
            float scaleY = ((bounds.getAlarmLabel().bottom - bounds.getAlarmLabel().top) / (float) 1) / group.labelText.getHeight();
            group.labelText.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).translationX(dx)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getAlarmLeftTime() != null) {
            int dy = (bounds.getAlarmLeftTime().top + bounds.getAlarmLeftTime().bottom + 2 * extend) / 2 -
                    (group.leftTimeText.getTop() + group.leftTimeText.getBottom()) / 2;
            int dx = (bounds.getAlarmLeftTime().left + bounds.getAlarmLeftTime().right) / 2 -
                    (group.leftTimeText.getLeft() + group.leftTimeText.getRight()) / 2;
            // The width comes from the bounds object's getWidth, while the height is taken from
            // its top and bottom.
            float scaleX = (bounds.getAlarmLeftTime().getWidth() / (float) 1) / group.leftTimeText.getWidth();
            float scaleY = ((bounds.getAlarmLeftTime().bottom - bounds.getAlarmLeftTime().top) / (float) 1) / group.leftTimeText.getHeight();
            group.leftTimeText.animate().setInterpolator(anim).setDuration(500)
                    .translationX(dx).translationY(dy)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getAlarmSwitcher() != null) {
            int dy = (bounds.getAlarmSwitcher().top + bounds.getAlarmSwitcher().bottom + 2 * extend) / 2 -
                    (group.alarmSwitch.getTop() + group.alarmSwitch.getBottom()) / 2;
            int dx = (bounds.getAlarmSwitcher().left + bounds.getAlarmSwitcher().right) / 2 -
                    (group.alarmSwitch.getLeft() + group.alarmSwitch.getRight()) / 2;
            float scaleX = ((bounds.getAlarmSwitcher().right - bounds.getAlarmSwitcher().left) / (float) 1) / group.alarmSwitch.getWidth();
            float scaleY = ((bounds.getAlarmSwitcher().bottom - bounds.getAlarmSwitcher().top) / (float) 1) / group.alarmSwitch.getHeight();
            group.alarmSwitch.animate().setInterpolator(anim).setDuration(500)
                    .translationX(dx).translationY(dy)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        // The background is set opaque before fading so the fade always starts from full; the
        // accelerate curve keeps it visible longer early on.
        group.viewBg.setAlpha(1);
        // The end action runs only if this fade finishes without being cancelled; otherwise the
        // SecondTimer stays paused and no onEnd is sent.
        group.viewBg.animate().setDuration(500).setInterpolator(new AccelerateInterpolator()).alpha(0)
            .withEndAction(new CollapseEndTask(this));
    }
}
