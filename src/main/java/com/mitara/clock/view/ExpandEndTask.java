/*
 * End action of the expand animation. It fades the hour markers, set button, list and repeat text
 * back to full opacity and re-enables the button and list. It then resumes the SecondTimer and
 * calls onEnd(true) on the parent task's callback.
 */
package com.mitara.clock.view;

import com.mitara.clock.SecondTimer;

class ExpandEndTask implements Runnable {
    final ExpandStartTask parent;

    ExpandEndTask(ExpandStartTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.group.alarm3.animate().alpha(1.0f);
        parent.group.alarm12.animate().alpha(1.0f);
        parent.group.alarm3.animate().alpha(1.0f);
        parent.group.alarm12.animate().alpha(1.0f);
        parent.group.setButton.animate().alpha(1.0f);
        // Enabling happens right away, so the button and list take touches while they are still
        // fading in.
        parent.group.setButton.setEnabled(true);

        parent.group.listView.animate().alpha(1.0f);
        parent.group.listView.setEnabled(true);

        parent.group.repeatText.animate().alpha(1.0f);

        // The timer resumes only when the background fade that carries this action has finished.
        SecondTimer.setPaused(false);
        if (parent.endCallback != null) {
            parent.endCallback.onEnd(true);
        }
    }
}
