package com.mitara.clock.model;

/**
 * Lets a holder dismiss an item or set whether it is expanded.
 */
public interface AlarmEvent {

    public void dismiss();
    public void setExpanded(boolean isExpanded);


}
