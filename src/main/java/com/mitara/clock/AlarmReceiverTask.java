/*
 * Runnable that carries an alarm broadcast, the pending result from goAsync and a wake lock. run
 * hands the intent to AlarmReceiver.handleIntent, then finishes the broadcast, then releases the
 * lock.
 */
package com.mitara.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class AlarmReceiverTask implements Runnable {
            final Context context;
            final Intent intent;
            final BroadcastReceiver.PendingResult result;
            final PowerManager.WakeLock lock;
            final AlarmReceiver receiver;

            AlarmReceiverTask(AlarmReceiver receiver,  Context context, Intent intent,
                    BroadcastReceiver.PendingResult result, PowerManager.WakeLock lock) {
                this.receiver = receiver;
                this.context = context;
                this.intent = intent;
                this.result = result;
                this.lock = lock;
            }

            public void run() {
                receiver.handleIntent(context, intent);
                // The lock is released only after finish, so the CPU stays awake through handling
                // and completion.
                result.finish();
                lock.release();
            }
        }
