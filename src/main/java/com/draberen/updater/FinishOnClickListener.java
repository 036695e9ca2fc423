/*
 * Cancel button of the OTA dialog; it finishes the activity only when built with finish true,
 * which showOtaDialog passes for forced updates.
 */
package com.draberen.updater;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ApkUpdateTask updater;
    final boolean finish;

    FinishOnClickListener(ApkUpdateTask updater, boolean finish) {
        this.updater = updater;
        this.finish = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(finish){
       	 updater.finishActivity();
       }
    }
}
