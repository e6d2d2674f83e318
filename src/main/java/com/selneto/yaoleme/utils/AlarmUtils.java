/*
 * Schedules a service with the alarm manager, either once or repeating, and cancels it. Each
 * method builds its PendingIntent from the class and action in the same way, so stop only finds
 * what start scheduled when it is given the same pair.
 */
package com.selneto.yaoleme.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service through the alarm manager. Times are given as a delay from now, in ms.
 */
public class AlarmUtils {

    public static void startAlarmService(Context context, long delay, long interval,
                                         Class<?> cls, String action) {
        // RTC_WAKEUP counts in wall-clock time and wakes the device; a delay of 0 makes the first
        // run due at once.
        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay, interval, getOperation(context, cls, action));
    }

    public static void startAlarmService(Context context, long delay, Class<?> cls, String action) {
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay, getOperation(context, cls, action));
    }

    public static void stopAlarmService(Context context, Class<?> cls, String action) {
        getAlarmManager(context).cancel(getOperation(context, cls, action));
        // Cancelling stops future runs, and stopService also ends an instance that is already
        // running.
        context.stopService(new Intent(context, cls));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getOperation(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent is reused with its
        // extras updated rather than a second one being made.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
