package com.mitara.clock.alarm;

import android.app.Fragment;

import com.mitara.clock.FocusCallback;

/**
 * Tracks whether a drag is in progress and a separate enabled flag; a drag start or end resets
 * only the active flag, never enabled.
 */
public abstract class BaseFragment extends Fragment
        implements FocusCallback {

    private boolean active = false;
    private boolean enabled = true;

    @Override
    public void onDragStart(int position) {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    @Override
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
