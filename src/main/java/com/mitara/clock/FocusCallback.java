/*
 * Callback told an item's index when that item gains or loses focus.
 */
package com.mitara.clock;

public  interface FocusCallback{
    void onFocusGet(int index);  
    void onFocusLost(int index);
}
