/*
 * Schedules and cancels delayed local notifications described in a JSON asset. showDelayNotify
 * reads the key's entry, packs its title and content into a broadcast Intent for Receiver, and
 * sets a wake-up alarm. When the alarm fires, Receiver builds and posts the notification. The
 * key's hashCode serves as both the PendingIntent request code and the notification id, which is
 * how cancelCurNotify finds the alarm and the posted notification without the extras.
 */
package com.weltaria.common.managers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DBTLogger;

import java.io.InputStreamReader;

/**
 * Local notifications named by key in assets/notification.json
 * ({"key":{"delay":seconds,"title":"...","content":"..."}}): showDelayNotify sets an alarm that
 * posts the notification after the delay; cancelCurNotify removes the alarm and the notification.
 */
public class DBTNotificationManagerImp implements DBTNotificationManager {

    /**
     * Channel id used from API 26 on; Receiver creates it on every delivery, and creating a
     * channel that already exists does not add a second one.
     */
    private static final String CHANNEL = "dbt_local";

    @Override
    public void showDelayNotify(String notificationDelayKey) {
        Context ctx = UserApp.curApp();
        JsonObject item = null;
        // The asset is read and parsed again on each call; a missing file or bad JSON is logged
        // and treated like a missing key.
        try (InputStreamReader reader = new InputStreamReader(ctx.getAssets().open("notification.json"), "UTF-8")) {
            JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
            item = all.has(notificationDelayKey) ? all.getAsJsonObject(notificationDelayKey) : null;
        } catch (Exception e) {
            DBTLogger.LogE("DBT-Notification", "notification.json: " + e.getMessage());
        }
        if (item == null) {
            DBTLogger.LogD("DBT-Notification", "no notification for key " + notificationDelayKey);
            return;
        }
        // The entry needs title, content and delay, or these lookups throw to the caller before
        // any alarm is set.
        Intent intent = new Intent(ctx, Receiver.class)
                .putExtra("key", notificationDelayKey)
                .putExtra("title", item.get("title").getAsString())
                .putExtra("content", item.get("content").getAsString());
        // delay is in seconds: an entry with delay 3600 fires 3,600,000 ms after now, measured by
        // the wall clock.
        long at = System.currentTimeMillis() + item.get("delay").getAsLong() * 1000L;
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // An alarm set with a matching PendingIntent replaces the earlier one, so showing the same
        // key twice leaves one alarm. That alarm is timed by the later call and carries the extras
        // FLAG_UPDATE_CURRENT refreshed.
        alarm.set(AlarmManager.RTC_WAKEUP, at, pending(ctx, notificationDelayKey, intent));
    }

    @Override
    public void cancelCurNotify(String notificationDelayKey) {
        Context ctx = UserApp.curApp();
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Rebuilt with no extras, this Intent still matches the scheduled one, so the alarm is
        // found; the posted notification is then removed by the same hash id.
        alarm.cancel(pending(ctx, notificationDelayKey, new Intent(ctx, Receiver.class)));
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationDelayKey.hashCode());
    }

    /**
     * Keys need different request codes because their Intents differ only in extras, which
     * PendingIntent matching ignores.
     */
    private static PendingIntent pending(Context ctx, String key, Intent intent) {
        return PendingIntent.getBroadcast(ctx, key.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the notification when its alarm goes off; a tap opens the app. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Channels exist only from API 26; earlier releases build the notification without
            // one.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            // Without a launch activity, the notification is shown with no tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            String key = intent.getStringExtra("key");
            // Posting under the key's hash lets cancelCurNotify remove it, and a repeat delivery
            // for the same key replaces the earlier notification instead of adding another.
            manager.notify(key.hashCode(), builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true)
                    .build());
        }
    }
}
