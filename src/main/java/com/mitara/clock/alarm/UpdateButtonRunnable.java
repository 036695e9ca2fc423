/*
 * Sets the delete button's state for a pager position, but only while the fragment is editing;
 * outside editing mode it leaves the button untouched.
 */
package com.mitara.clock.alarm;

class UpdateButtonRunnable implements Runnable {
    final PositionListenerImpl listener;
    final int position;

    UpdateButtonRunnable(PositionListenerImpl listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        if (this.listener.fragment.editing) {
            // At position 0 the button is dimmed to half opacity and disabled; at position 2 it is
            // fully opaque and enabled.
            if (position <= 0) {
                this.listener.fragment.deleteButton.setAlpha(0.5f);
                this.listener.fragment.deleteButton.setEnabled(false);
            } else {
                this.listener.fragment.deleteButton.setAlpha(1.0f);
                this.listener.fragment.deleteButton.setEnabled(true);
            }
        }
    }
}
