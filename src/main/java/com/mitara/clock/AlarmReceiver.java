/*
 * Receives alarm and countdown broadcasts and handles them off the main thread. onReceive calls
 * goAsync, takes a CPU wake lock and queues an AlarmReceiverTask with the context, intent, pending
 * result and lock. handleIntent switches on the intent action. "alarm_killed" posts a notice that
 * an alarm was silenced. "cancel_snooze" clears snooze state. END_COUNTDOWN clears the countdown
 * preferences, broadcasts the end and opens TimeUp or TimeUpDialog. ALARM_ALERT rebuilds the
 * alarm, updates the store and, if the alarm is recent, starts the alert service and posts a
 * full-screen notification. Other actions are ignored.
 */
package com.mitara.clock;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;

import com.draberen.clock.R;
import com.mitara.clock.activity.AddAlarm;

public class AlarmReceiver extends BroadcastReceiver {
    static NotificationManager getNotificationManager(Context context) {
      return (NotificationManager)
          context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Android 8 shows a notification only in a channel.
    static Notification.Builder newNotification(Context context, NotificationManager manager) {
      Notification.Builder builder = new Notification.Builder(context);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // This runs on every call. Creating a channel whose id already exists does not create a
        // second channel.
        manager.createNotificationChannel(new NotificationChannel("alarm",
            context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH));
        builder.setChannelId("alarm");
      }
      return builder.setSmallIcon(R.drawable.stat_notify_alarm);
    }

    static void handleIntent(Context context, Intent intent) {
      Alarm alarm = null;
      if ("alarm_killed".equals(intent.getAction())) {
        Alarm killedAlarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
        // This is -1 when the extra is missing, and it is formatted into the notification text as
        // is.
        int timeout = intent.getIntExtra("alarm_killed_timeout", -1);
        NotificationManager manager = getNotificationManager(context);
        if (killedAlarm != null) {
          Intent editIntent = new Intent(context, AddAlarm.class);
          editIntent.putExtra("intent.extra.alarm", killedAlarm);
          // Using the alarm id as the request code keeps each alarm's PendingIntent separate.
          PendingIntent contentIntent = PendingIntent.getActivity(context, killedAlarm.id, editIntent,
              PendingIntent.FLAG_IMMUTABLE);
          String label = killedAlarm.getLabel(context);
          Notification notification = newNotification(context, manager).setTicker(label)
              .setWhen(killedAlarm.time).setContentTitle(label)
              .setContentText(context.getString(R.string.alarm_alert_alert_silenced, Integer.valueOf(timeout)))
              .setContentIntent(contentIntent).build();
          // auto cancel
          notification.flags |= 0x10;
          // Cancels any earlier notification with this id before posting the new one.
          manager.cancel(killedAlarm.id);
          manager.notify(killedAlarm.id, notification);
        }
      } else if ("cancel_snooze".equals(intent.getAction())) {
        if (intent.hasExtra("intent.extra.alarm")) {
          alarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
        }
        if (alarm != null) {
          AlarmStore.disableSnoozeAlert(context, alarm.id);
          AlarmStore.refreshAlarms(context);
        } else {
          // With no alarm extra, the store is given id -1 and time -1.
          AlarmStore.saveSnoozeAlert(context, -1, -1L);
        }
      } else if ("com.draberen.clock.broadcasts.END_COUNTDOWN".equals(intent.getAction())) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CountdownService", Context.MODE_PRIVATE).edit();
        // Clears every countdown preference and commits synchronously before the end broadcast
        // goes out.
        editor.clear();
        editor.commit();
        context.sendBroadcast(new Intent("com.mitara.clock.Fragment.TimerFragment.broadcast_end_countdown"));
        // When the keyguard is active, the full TimeUp opens directly. Otherwise TimeUpDialog
        // opens and polls for a later lock.
        Class activityClass = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()
            ? TimeUp.class : TimeUpDialog.class;
        Intent timeUpIntent = new Intent(context, activityClass);
        timeUpIntent.addFlags(268435460);
        context.startActivity(timeUpIntent);
      } else if ("com.draberen.clock.ALARM_ALERT".equals(intent.getAction())) {
        // The alarm arrives as raw parcel bytes
        byte[] rawAlarm = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm firedAlarm;
        if (rawAlarm != null) {
          Parcel parcel = Parcel.obtain();
          parcel.unmarshall(rawAlarm, 0, rawAlarm.length);
          // Reading must start from the beginning. After unmarshall the position is at the end of
          // the data.
          parcel.setDataPosition(0);
          firedAlarm = new Alarm(parcel);
          parcel.recycle();
        } else {
          firedAlarm = null;
        }
        // With no alarm bytes, the only step is to refresh all alarms.
        if (firedAlarm == null) {
          AlarmStore.refreshAlarms(context);
        } else {
          AlarmStore.disableSnoozeAlert(context, firedAlarm.id);
          // A one-shot alarm is disabled after it fires. A repeating alarm stays enabled and the
          // alarms are refreshed instead.
          if (!firedAlarm.daysOfWeek.hasRepeat()) {
            AlarmStore.enableAlarm(context, firedAlarm.id, false);
          } else {
            AlarmStore.refreshAlarms(context);
          }
          // Alarms more than 30 minutes old are not shown
          if (System.currentTimeMillis() <= firedAlarm.time + 1800000L) {
            AlarmWakeLock.acquireCpuWakeLock(context);
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            Class alertClass;
            if (((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
              alertClass = AlarmAlertFullScreen.class;
            } else {
              alertClass = AlarmAlert.class;
            }
            Intent serviceIntent = new Intent("com.draberen.clock.ALARM_ALERT");
            serviceIntent.putExtra("intent.extra.alarm", firedAlarm);
            // Limits the implicit service intent to this app's own package.
            serviceIntent.setPackage(context.getPackageName());
            context.startService(serviceIntent);
            Intent alertIntent = new Intent(context, alertClass);
            alertIntent.putExtra("intent.extra.alarm", firedAlarm);
            PendingIntent contentIntent = PendingIntent.getActivity(context, firedAlarm.id, alertIntent,
                PendingIntent.FLAG_IMMUTABLE);
            String label = firedAlarm.getLabel(context);
            NotificationManager manager = getNotificationManager(context);
            Notification notification = newNotification(context, manager).setTicker(label)
                .setWhen(firedAlarm.time).setContentTitle(label)
                .setContentText(context.getString(R.string.alarm_notify_text))
                .setContentIntent(contentIntent).build();
            notification.flags |= 3;
            notification.defaults |= 4;
            Intent fullScreenIntent = new Intent(context, alertClass);
            fullScreenIntent.putExtra("intent.extra.alarm", firedAlarm);
            fullScreenIntent.setFlags(268697600);
            notification.fullScreenIntent = PendingIntent.getActivity(context, firedAlarm.id, fullScreenIntent,
                134217728 | PendingIntent.FLAG_IMMUTABLE);
            // Replaces any earlier notification for this alarm.
            manager.cancel(firedAlarm.id);
            manager.notify(firedAlarm.id, notification);
          }
        }
      }
    }

	@Override
    public void onReceive(Context context, Intent intent) {
      // goAsync keeps the broadcast alive after onReceive returns. The pending result is handed to
      // the task with the wake lock.
      PendingResult result = goAsync();
      PowerManager.WakeLock wl = AlarmWakeLock.createCpuWakeLock(context);
      // Taken before the work is queued, so the CPU stays awake until the background task runs.
      wl.acquire();
      BackgroundExecutor.execute(new AlarmReceiverTask(this, context, intent, result, wl));
    }
}
