/*
 * Copies a fixed string, given at construction, to the system clipboard as plain text under the
 * label "Clock", then shows a short toast to confirm it.
 */
package com.mitara.clock.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.draberen.clock.R;

class CopyToClipboardListener implements View.OnClickListener {

    final MoreInfoActivity activity;
    final String text;

    CopyToClipboardListener(MoreInfoActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View arg0) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; what gets pasted is the text.
        ClipData clip = ClipData.newPlainText("Clock", text);
        cmb.setPrimaryClip(clip);
        // The toast text comes from a string resource, so it follows the device language.
        String copy = activity.getResources().getString(R.string.follow_dialog_coyp_toast_text);
        Toast.makeText(activity, copy, Toast.LENGTH_SHORT).show();
    }
}
