package xyz.obneza.clockwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import xyz.obneza.clockwidget.fragment.SettingsPageFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app as Robolectric starts it from the manifest, widgets bound to
 * ClockProvider, and MainActivity opened as the launcher or a widget's tap would open it. The
 * screen is tall enough to show every settings row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class AppTestSupport {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs the messages queued on the main looper, such as IndexingLoader's steps, so the
        // asserts that follow see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binds the ids to ClockProvider and sends the update that Android sends for new widgets.
     */
    protected static void addWidgets(int... ids) {
        ComponentName provider = new ComponentName(app(), ClockProvider.class);
        for (int id : ids) {
            // Only ids bound in the shadow manager let getViewFor return the views that
            // ClockProvider pushes.
            shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(id, provider);
        }
        // setComponent sends the update to ClockProvider alone. The ids extra lists every new
        // widget in one broadcast.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        idle();
    }

    protected static View widgetView(int id) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    /**
     * Opens MainActivity from the launcher, or from the widget when an id is given.
     */
    protected static ActivityController<MainActivity> open(Integer appWidgetId) {
        Intent intent = new Intent(app(), MainActivity.class);
        // A launcher start carries no widget id. A widget tap carries EXTRA_APPWIDGET_ID instead.
        if (appWidgetId == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }
        // setup runs create, start, postCreate, resume and visible, so the views are attached
        // before the asserts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    /**
     * The settings page that the pager shows.
     */
    protected static SettingsPageFragment currentPage(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (Fragment fragment : shownFragment(activity).getChildFragmentManager().getFragments()) {
            // A page counts only when it matches the pager's index and is resumed. A page with
            // that index that is not resumed is skipped.
            if (fragment.getArguments().getInt("KEY_INDEX") == pager.getCurrentItem() && fragment.isResumed()) {
                return (SettingsPageFragment) fragment;
            }
        }
        throw new AssertionError("no settings page shown");
    }

    /**
     * The row of the current settings page that has this title.
     */
    protected static View row(MainActivity activity, int title) {
        RecyclerView list = currentPage(activity).getListView();
        String text = activity.getString(title);
        // Only rows that are laid out are children. This is why the screen qualifier makes the
        // screen tall enough for every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = row.findViewById(android.R.id.title);
            // contentEquals also compares a title that is held as styled text rather than as a
            // String.
            if (titleView != null && text.contentEquals(titleView.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Taps the row of the current settings page that has this title.
     */
    protected static void clickRow(MainActivity activity, int title) {
        row(activity, title).performClick();
        idle();
    }
}
