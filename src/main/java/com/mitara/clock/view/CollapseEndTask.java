/*
 * End action of the collapse animation: it resumes the SecondTimer that CollapseStartTask paused,
 * then reports onEnd(true) to the parent's callback if one exists.
 */
package com.mitara.clock.view;

import com.mitara.clock.SecondTimer;

class CollapseEndTask implements Runnable {
    final CollapseStartTask parent;

    CollapseEndTask(CollapseStartTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SecondTimer.setPaused(false);
        if (parent.endCallback != null) {
            parent.endCallback.onEnd(true);
        }
    }
}
