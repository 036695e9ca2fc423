/*
 * Receives each need_update change that PrefsChangeListener forwards, with the new value.
 */
package com.draberen.updater;

public interface UpdateStateListener {

    void onNeedUpdateChanged(boolean needUpdate);
}
