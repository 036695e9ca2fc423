package com.mitara.clock.alarm;

import android.app.Fragment;

/**
 * Tracks whether a drag is in progress and a separate enabled flag; a drag start or end resets
 * only the active flag, never enabled.
 */
public abstract class BaseFragment extends Fragment {

    private boolean active = false;
    private boolean enabled = true;

    public void onDragStart(int position) {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void onDragEnd(int dragState) {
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
     * Clears only the drag state; enabled keeps its value.
     */
    public void reset() {
        active = false;
    }
}
