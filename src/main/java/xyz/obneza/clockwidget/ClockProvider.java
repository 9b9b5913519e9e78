/*
 * Drives the widgets' minute ticks and redraws. Any broadcast other than the app's own update
 * action cancels the previous alarm. It then sets an exact alarm at the next whole minute that
 * sends ACTION_APPWIDGET_UPDATE for all widget ids, and that broadcast schedules the next one,
 * forming a chain. onUpdate gets each widget's engine from EngineManager and lets it draw; the
 * custom update action redraws only the listed ids and leaves the alarm alone.
 */
package xyz.obneza.clockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.Arrays;

import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.commons.Log;

public final class ClockProvider extends AppWidgetProvider {

    /**
     * Static because the system creates a new receiver instance per broadcast; it holds the last
     * scheduled alarm so the next broadcast can cancel it.
     */
    private static PendingIntent alarmIntent;

    private static void cancelAlarm(AlarmManager manager) {
        if (alarmIntent != null) {
            alarmIntent.cancel();
            manager.cancel(alarmIntent);
        }
    }

    /**
     * Uses the most exact call each API level offers, so the tick lands on the minute, and from
     * API 23 also while the device is idle.
     */
    private void scheduleAlarm(AlarmManager manager, int type, long trigger, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(type, trigger, intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setExact(type, trigger, intent);
        } else {
            manager.set(type, trigger, intent);
        }
    }

    /**
     * Stores the engine, then broadcasts the update action so onReceive redraws this widget with
     * it.
     */
    public static void registerEngine(Context context, int appWidgetId, final ClockEngine engine) {
        EngineManager.getInstance().putEngine(appWidgetId, engine);

        final Intent intent = new Intent("xyz.obneza.clockwidget.action.UPDATE");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        context.sendBroadcast(intent);
    }

    public static int[] getWidgetIds(Context context) {
        final ComponentName widget = new ComponentName(context, ClockProvider.class.getName());

        return AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
    }

    /**
     * Drops each removed widget's engine; the alarm stays until onDisabled.
     */
    @Override public void onDeleted(Context context, int[] appWidgetIds) {
        for (final int appWidgetId: appWidgetIds) {
            Log.debug("%s: %d", "ClockProvider.onDeleted", appWidgetId);
            EngineManager.getInstance().removeEngine(appWidgetId);
        }
    }

    @Override public void onDisabled(Context context) {
        final AlarmManager manager
                = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        cancelAlarm(manager);
    }

    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("xyz.obneza.clockwidget.action.UPDATE")) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final int[] appWidgetIds
                    = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            }
        }
        else {
            // Get the AlarmManager service
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            cancelAlarm(am);

            // Rounds up to the start of the next minute: 12:00:30.5 plus one minute is 12:01:30.5,
            // floored to 12:01:00.000.
            final long current_time = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS; // next minute
            final long next_time = (current_time / DateUtils.MINUTE_IN_MILLIS) * DateUtils.MINUTE_IN_MILLIS; // round down

            // Get all ids
            final int[] appWidgetIds = getWidgetIds(context);

            // Update the widgets via the alarm
            final Intent alarm = new Intent(intent);
            alarm.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            alarm.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Request code 0 serves all widgets; the reference is kept in alarmIntent for the next
            // cancel.
            alarmIntent = PendingIntent.getBroadcast(context, 0, alarm, 0);
            this.scheduleAlarm(am, AlarmManager.RTC, next_time, alarmIntent);

            // ACTION_APPWIDGET_UPDATE is skipped here because super.onReceive already dispatches
            // it to onUpdate, which would otherwise draw twice.
            if (   !intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                && appWidgetIds != null && appWidgetIds.length > 0)
            {
                //do immediately
                this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }

            super.onReceive(context, intent);
        }
    }

    /**
     * Moves each engine from its old id to the new id at the same index, as after a backup
     * restore; any exception, such as a shorter newWidgetIds, is swallowed.
     */
    @Override public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        try {
            Log.debug("%s, old:%s, new:%s", "ClockProvider.onRestored",
                Arrays.toString(oldWidgetIds), Arrays.toString(newWidgetIds));

            for (int i = 0, length = oldWidgetIds.length; i < length; ++i) {
                EngineManager.getInstance().changeEngineId(oldWidgetIds[i], newWidgetIds[i]);
            }
        }
        catch (Exception ex) { /* ignore */ }
    }

    @Override public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (final int appWidgetId: appWidgetIds) {
            Log.debug("%s: %d", "ClockProvider.onUpdate", appWidgetId);

            final ClockEngine engine = EngineManager.getInstance().getEngine(appWidgetId);
            engine.updateWidget(context, manager, appWidgetId);
        }
    }
}
