/*
 * Builds an AlertDialog from string and drawable resource ids and returns it unshown, leaving
 * showing and dismissing to the caller.
 */
package com.draberen.feedbackhelper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the feedback screen. A title or icon id of 0 leaves that part out.
 */
public class DialogUtils {

    public static AlertDialog createDialog(Context context, int message, int title, int icon,
            int negativeText, DialogInterface.OnClickListener negativeListener,
            int positiveText, DialogInterface.OnClickListener positiveListener) {
        // Message and both buttons are always set; a null listener makes its button just close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener);
        // 0 is never a valid resource id, which is why it can mean none.
        if (title != 0)
            builder.setTitle(title);
        if (icon != 0)
            builder.setIcon(icon);
        return builder.create();
    }
}
