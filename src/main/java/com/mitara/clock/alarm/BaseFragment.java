package com.mitara.clock.alarm;

import android.app.Fragment;

/**
 * Tracks whether the page has focus (active) and a separate enabled flag; gaining or losing focus
 * sets only the active flag, never enabled.
 */
public abstract class BaseFragment extends Fragment {

    private boolean active = false;
    private boolean enabled = true;

    public void onPageFocusGained(int from) {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void onPageFocusLost(int to) {
        active = false;
    }

    public boolean isEditing() {
        return false;
    }

    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Clears only the active flag; enabled keeps its value.
     */
    public void reset() {
        active = false;
    }
}
