/*
 * Connects the ruler's drag callbacks to TimerFragment. A drag start removes any existing service
 * timer and records whether one existed. A normal release cancels at zero, starts a fresh
 * countdown through onPlayClick, or recreates the countdown at the new time while keeping it
 * running or paused. A quick release cancels an active timer. rulerIdle is false only between
 * start and release, which TimerFragment.onStop checks.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.ClockApp;
import com.mitara.clock.EventTracker;
import com.mitara.clock.view.PickerCallback;

class TimerRulerListener implements PickerCallback {
    final TimerFragment timerFragment;
    /**
     * True when the drag began with a non-idle state. It decides whether the release goes through
     * onPlayClick or through startCountdown, which leaves timerState unchanged.
     */
    boolean wasRunning;

    TimerRulerListener(TimerFragment timerFragment) {
        this.timerFragment=timerFragment;
        wasRunning=false;
    }

    /**
     * timerState is not changed here, so the release still knows whether the removed timer was
     * running or paused.
     */
    @Override
    public void onStart(int startValue) {
        timerFragment.debugLog("onRulerStartChange");
        timerFragment.rulerIdle = false;
        wasRunning = false;
        if (timerFragment.timerState != 0) {
            wasRunning = true;
            timerFragment.pauseTimer(true);
            try {
                timerFragment.timerService.removeTimer(timerFragment.timerId);
            } catch (final Exception e) {
            }
            timerFragment.timerId = 0;
        }
    }

    /**
     * Stops the work executor's timer loop and previews the value through setDisplayTime, which
     * clamps it to one hour.
     */
    @Override
    public void onChange(int currentValue) {
        ClockApp.getInstance().getWorkExecutor().stopTimerLoop();
        timerFragment.setDisplayTime(currentValue);
    }

    /**
     * Skipped while the fragment is stopped, since its onStop already committed the drag. Example:
     * a paused timer dragged to 300,000 gets startCountdown(300,000, false) and stays paused.
     */
    @Override
    public void onStop(int endValue) {
        timerFragment.debugLog("onUserRelease");
        timerFragment.rulerIdle = true;
        if (!timerFragment.isStopped) {
            timerFragment.setRulerTime(endValue);
            if (endValue <= 0) {
                timerFragment.timerState = 0;
                timerFragment.updateUiOnCancel(-1);
            } else {
                if (timerFragment.timerState != 2) {
                    ClockApp.getInstance().getWorkExecutor().playTimerLoop();
                }
                if (!wasRunning) {
                    EventTracker.trackStartTimer();
                    timerFragment.onPlayClick();
                } else if (timerFragment.timerState == 1) {
                    timerFragment.duration = timerFragment.ruler.getTime();
                    timerFragment.startCountdown(timerFragment.duration, true);
                } else if (timerFragment.timerState == 2) {
                    timerFragment.duration = timerFragment.ruler.getTime();
                    timerFragment.startCountdown(timerFragment.duration, false);
                }
            }
        }
    }

    /**
     * Running becomes paused first, because onCancelClick acts only in state 2.
     */
    @Override
    public void onFinish(int endValue) {
        timerFragment.debugLog("onUserQuickRelease");
        timerFragment.rulerIdle = true;
        if (timerFragment.timerState != 0) {
            if (timerFragment.timerState == 1) {
                timerFragment.timerState = 2;
            }
            timerFragment.onCancelClick(endValue);
        }
   }
}
