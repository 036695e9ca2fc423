package com.mitara.clock;

/**
 * Gets the index of a page as it gains or loses focus.
 */
public  interface FocusInterface{
    void onFocusGet(int index);  
    void onFocusLost(int index);
}
