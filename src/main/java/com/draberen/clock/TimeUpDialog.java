/*
 * A TimeUp variant used while the screen is not locked. If the keyguard is already active at
 * creation, it hands over at once to TimeUp with screen_off set and finishes. checkKeyguard polls
 * every 500 ms with a limited number of retries and does the same handover when the retries run
 * out. Unlike TimeUp, back finishes this screen.
 */
package com.draberen.clock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

public class TimeUpDialog extends TimeUp {
	private int retryCount = 0;

	private final int maxRetries = 5;

	final Handler keyguardHandler = new DialogKeyguardHandler(this);

	private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	// Polls the keyguard; once it is locked or the retries run out, switches to the full TimeUp screen
	static void checkKeyguard(TimeUpDialog dialog, KeyguardManager manager)
	{
		if (!manager.inKeyguardRestrictedInputMode() && dialog.hasRetriesLeft())
		{
			dialog.keyguardHandler.sendMessageDelayed(dialog.keyguardHandler.obtainMessage(0, manager), 500L);
		}
		else
		{
			dialog.hideDialog();
			Intent timeupIntent = new Intent(dialog, TimeUp.class);
			timeupIntent.putExtra("screen_off", true);
			dialog.startActivity(timeupIntent);
			dialog.finish();
		}
	}

	final boolean hasRetriesLeft()
	{
		// Post-increment compares the old count, so calls return true for counts 0 to 4. The sixth
		// call returns false, which allows about 2.5 s of polling.
		return this.retryCount++ < this.maxRetries;
	}

	public void onBackPressed()
	{
		finish();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService("keyguard");
		if (keyguardManager.inKeyguardRestrictedInputMode())
		{
			hideDialog();
			Intent timeupIntent = new Intent(this, TimeUp.class);
			timeupIntent.putExtra("screen_off", true);
			startActivity(timeupIntent);
			finish();
		}
		// This is registered even on the handover path, so the unregister in onDestroy always has
		// a matching registration.
		registerReceiver(this.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
	}

	public void onDestroy()
	{
		super.onDestroy();
		hideDialog();
		unregisterReceiver(this.screenOffReceiver);
		// Drops any pending poll so checkKeyguard cannot run after the activity is destroyed.
		this.keyguardHandler.removeMessages(0);
	}

	protected void onStop()
	{
		super.onStop();
	}
}
