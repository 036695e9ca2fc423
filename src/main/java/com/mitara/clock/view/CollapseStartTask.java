package com.mitara.clock.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.mitara.clock.SecondTimer;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;

import java.util.Map;

/**
 * Runs the collapse transition: animates each view into the bounds of the collapsed item and fades
 * the background out.
 */
class CollapseStartTask implements Runnable {
    final AlarmClockViewGroup group;
    final Map animationInfo;
    final AlarmEvent endCallback;

    CollapseStartTask(AlarmClockViewGroup group, Map info, AlarmEvent callback) {
        this.group = group;
        this.animationInfo = info;
        this.endCallback = callback;
    }

    @Override
    public void run() {
        // As with expand, the info map must also be an AnimationBounds.
        AnimationBounds bounds = (AnimationBounds) animationInfo;
        if (endCallback != null) {
            endCallback.onStart();
        }
        SecondTimer.setPaused(true);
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

        group.repeatText.setAlpha(0);

        // When the source is extended, y targets shift up by the extend offset; otherwise it is 0.
        int extend = 0;
        if (bounds.isExtended()) {
            extend = 0 - bounds.getExtendOffset();
        }
        DecelerateInterpolator anim = new DecelerateInterpolator();
        if (bounds.getClockBounds() != null) {
            // Adding 2*extend before halving moves the centre by exactly extend: top 100, bottom
            // 140, extend -20 gives 100 instead of 120.
            int dy = (bounds.getClockBounds().top + bounds.getClockBounds().bottom + 2 * extend) / 2 -
                    (group.clockWhiteView.getTop() + group.clockWhiteView.getBottom()) /2;
            group.layoutClock.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).scaleX(0.3665f).scaleY(0.3665f);
        }
        if (bounds.getTimeBounds() != null) {
            // Time and label targets ignore the extend shift; clock, left time and switch apply
            // it.
            int dy = (bounds.getTimeBounds().top + bounds.getTimeBounds().bottom) / 2 -
                    (group.alarmTimeGroup.getTop() + group.alarmTimeGroup.getBottom()) / 2;
            int dx = (bounds.getTimeBounds().left + bounds.getTimeBounds().right) / 2 -
                    (group.alarmTimeGroup.getLeft() + group.alarmTimeGroup.getRight()) / 2;
            // A zero-sized view here gives an Infinity scale target.
            float scaleX = ((bounds.getTimeBounds().right - bounds.getTimeBounds().left) / (float)1) / group.alarmTimeGroup.getWidth();
            float scaleY = ((bounds.getTimeBounds().bottom - bounds.getTimeBounds().top) / (float)1) / group.alarmTimeGroup.getHeight();
            group.alarmTimeGroup.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).translationX(dx)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getLabelCharBounds() != null) {
            // label width: width of one character times the text length
            int w = (bounds.getLabelCharBounds().right - bounds.getLabelCharBounds().left) * group.labelText.getText().length();
            int dy = (bounds.getLabelCharBounds().top + bounds.getLabelCharBounds().bottom) / 2 -
                    (group.labelText.getTop() + group.labelText.getBottom()) /2;
            int dx = (bounds.getLabelCharBounds().left * 2 + w) / 2 -
                    (group.labelText.getLeft() + group.labelText.getRight()) / 2;
            float scaleX = (w / (float) 1) / group.labelText.getWidth();
            float scaleY = ((bounds.getLabelCharBounds().bottom - bounds.getLabelCharBounds().top) / (float) 1) / group.labelText.getHeight();
            group.labelText.animate().setInterpolator(anim).setDuration(500)
                    .translationY(dy).translationX(dx)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getLeftTimeBounds() != null) {
            int dy = (bounds.getLeftTimeBounds().top + bounds.getLeftTimeBounds().bottom + 2 * extend) / 2 -
                    (group.leftTimeText.getTop() + group.leftTimeText.getBottom()) / 2;
            int dx = (bounds.getLeftTimeBounds().left + bounds.getLeftTimeBounds().right) / 2 -
                    (group.leftTimeText.getLeft() + group.leftTimeText.getRight()) / 2;
            float scaleX = (bounds.getLeftTimeBounds().width() / (float) 1) / group.leftTimeText.getWidth();
            float scaleY = ((bounds.getLeftTimeBounds().bottom - bounds.getLeftTimeBounds().top) / (float) 1) / group.leftTimeText.getHeight();
            group.leftTimeText.animate().setInterpolator(anim).setDuration(500)
                    .translationX(dx).translationY(dy)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        if (bounds.getSwitchBounds() != null) {
            int dy = (bounds.getSwitchBounds().top + bounds.getSwitchBounds().bottom + 2 * extend) / 2 -
                    (group.alarmSwitch.getTop() + group.alarmSwitch.getBottom()) / 2;
            int dx = (bounds.getSwitchBounds().left + bounds.getSwitchBounds().right) / 2 -
                    (group.alarmSwitch.getLeft() + group.alarmSwitch.getRight()) / 2;
            float scaleX = ((bounds.getSwitchBounds().right - bounds.getSwitchBounds().left) / (float) 1) / group.alarmSwitch.getWidth();
            float scaleY = ((bounds.getSwitchBounds().bottom - bounds.getSwitchBounds().top) / (float) 1) / group.alarmSwitch.getHeight();
            group.alarmSwitch.animate().setInterpolator(anim).setDuration(500)
                    .translationX(dx).translationY(dy)
                    .scaleX(scaleX).scaleY(scaleY);
        }

        group.viewBg.setAlpha(1);
        // Background fade accelerates out while the views decelerate; CollapseEndTask runs when
        // the fade completes.
        group.viewBg.animate().setDuration(500).setInterpolator(new AccelerateInterpolator()).alpha(0)
            .withEndAction(new CollapseEndTask(this));
    }
}
