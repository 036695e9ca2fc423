package com.mitara.clock.model;

/**
 * Callbacks for a transition between the list and the pager of a page.
 */
public interface AlarmEvent {

    public void onStart();

    /**
     * Canceled is true when the animation stopped before completing.
     */
    public void onEnd(boolean canceled);

}
