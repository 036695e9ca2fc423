/*
 * A full-screen activity that announces the end of a countdown. onCreate sets window flags, shows
 * a dialog that cannot be cancelled, and listens for close-system-dialogs broadcasts. It also
 * starts CountDownService for the sound, queues a timeout message and starts a controller.
 * onDestroy stops the controller, drops the timeout and unregisters the receiver. finishTimeUp is
 * the shared exit path used by the helper classes.
 */
package com.draberen.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TimeUp extends Activity {
    static final String TAG = TimeUp.class.getSimpleName();

    private Dialog dialog;
    private TimeUpController controller;

    private final BroadcastReceiver closeDialogsReceiver = new CloseDialogsReceiver(this);

    private Handler timeoutHandler = new TimeUpHandler(this);

    static void finishTimeUp(TimeUp timeUp)
    {
        // The dialog is hidden before finish() because hideDialog does nothing once isFinishing()
        // is true. Swapping the order would leave the dialog on screen.
        timeUp.hideDialog();
        timeUp.stopCountdownService();
        timeUp.finish();
        // Passing 0 and 0 removes the closing animation.
        timeUp.overridePendingTransition(0, 0);
    }

    protected final void stopCountdownService()
    {
        Intent serviceIntent = new Intent(this, CountDownService.class);
        stopService(serviceIntent);
    }

    @SuppressWarnings("deprecation")
    protected final void showTimeUp()
    {
        buildDialog();
    }

    protected final void buildDialog()
    {
        View content = getLayoutInflater().inflate(R.layout.timeup, null);
        View okButton = content.findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener(this));
        dialog = new Dialog(this, R.style.trasparent_dialog);
        dialog.setContentView(content);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.flags |= 0x200;
        // -2 is WRAP_CONTENT, so the dialog sizes itself to its layout.
        params.width = -2;
        params.height = -2;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(262144);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if ((dialog != null) && (!dialog.isShowing()) && (!isFinishing()))
            dialog.show();
    }

    protected final void hideDialog()
    {
        if ((dialog != null) && (dialog.isShowing()) && (!isFinishing()))
            dialog.dismiss();
    }

    /**
     * Left empty so the back key cannot dismiss the screen.
     */
    public void onBackPressed()
    {
    }

    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      Window win = getWindow();

      win.addFlags(4718592);
      // TimeUpDialog sets screen_off to true when it hands over. Only when the extra is absent are
      // the additional window flags added.
      if (!getIntent().getBooleanExtra("screen_off", false)) {
        win.addFlags(2097281);
      }

      buildDialog();
      IntentFilter closeDialogsFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
      registerReceiver(this.closeDialogsReceiver, closeDialogsFilter);
      startService(new Intent(this, CountDownService.class));
      // What-code 1000 and a delay of 1,200,000 ms (20 minutes). onDestroy removes code 1000, so
      // the timeout cannot fire after the activity is gone.
      this.timeoutHandler.sendMessageDelayed(this.timeoutHandler.obtainMessage(1000, new Object()), 1200000L);
      this.controller = new TimeUpController(this);
      this.controller.start();
    }

    protected void onDestroy()
    {
      super.onDestroy();
      this.controller.stop();
      this.timeoutHandler.removeMessages(1000);
      unregisterReceiver(this.closeDialogsReceiver);
    }

    protected void onStart()
    {
      super.onStart();
    }
}
