/*
 * Click listener that dismisses its ShareDialog; the dialog attaches it to both of its buttons.
 */
package com.mitara.clock.view;

import android.view.View;

class ShareDialogDismissListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareDialogDismissListener(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
