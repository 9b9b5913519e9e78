/*
 * Builds the intents the app starts. The alarm intent comes back only when some activity resolves
 * it, so callers must handle null. The store intent uses this app's own package name and is not
 * checked for a handler.
 */
package xyz.obneza.clockwidget.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;

public final class IntentFactory {

    /**
     * The alarm app's list of alarms, or null where no activity answers.
     */
    public static Intent createAlarmIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    public static Intent createPlayStoreIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
