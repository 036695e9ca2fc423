package com.mitara.clock.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the app's screens: a plain Activity that shows one short toast at a time.
 */
public class ToastActivity extends Activity {
    private Toast toast;

    /**
     * The toast still showing is cancelled first, so a new message replaces it at once.
     */
    protected void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
