/*
 * Four no-argument callbacks for an alert's dismiss, shown, hidden and restore events.
 */
package com.mitara.clock.view;

public interface AlertCallback {
    void onDismiss();
    void onShown();
    void onHidden();
    void onRestore();
}
