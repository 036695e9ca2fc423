/*
 * Base fragment that records whether it holds focus: onFocusGet sets the flag, onFocusLost and
 * forceLoseFocus clear it, and isOnFucos reads it. It also stores a clickable flag and offers a
 * back-press hook that returns false unless a subclass overrides it.
 */
package com.mitara.clock.fragment;

import android.app.Fragment;
import android.widget.Toast;

import com.mitara.clock.FocusInterface;

public abstract class AbstractFragment extends Fragment implements FocusInterface {
    private boolean mOnFocus = false;
    private Toast mToast;
    private boolean isClickable = true;

    public boolean isOnFucos() {
        return mOnFocus;
    }

    @Override
    public void onFocusGet(int flags) {
        mOnFocus = true;
    }

    @Override
    public void onFocusLost(int flags) {
        mOnFocus = false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void forceLoseFocus() {
        mOnFocus = false;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }
}
