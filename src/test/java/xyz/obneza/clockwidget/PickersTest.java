/*
 * Opens each picker (style, font and click action) from the settings page of one widget. It checks
 * the picker's list and its indexing counter, then what a pick writes into that widget's
 * ClockEngine, then the return to SettingsFragment. A pick is confirmed by comparing the widget's
 * drawable object before and after, since each redraw gives a new one. Two tests stop the main
 * looper part way through loading to check leaving or pausing a picker mid-indexing. Others use
 * the package manager shadow to register fake launcher and alarm apps for the click-action picker.
 */
package xyz.obneza.clockwidget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.fragment.ClickActionFragment;
import xyz.obneza.clockwidget.fragment.FontFragment;
import xyz.obneza.clockwidget.fragment.SettingsFragment;
import xyz.obneza.clockwidget.fragment.StyleFragment;
import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.clockwidget.manager.StyleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8, 9 and 14: the style, font and click-action pickers, opened from their settings rows.
 */
public class PickersTest extends AppTestSupport {

    /**
     * Every test in this class works on this one widget id.
     */
    private static final int WIDGET = 31;

    /**
     * Binds the widget, opens its settings page and clicks the row. It then gives the main looper
     * 100 ms so the picker's list can load before the caller asserts.
     */
    private static MainActivity openPicker(int row) {
        addWidgets(WIDGET);
        MainActivity activity = open(WIDGET).get();
        clickRow(activity, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return shownFragment(activity).getView().findViewById(R.id.list);
    }

    private static String indexing(MainActivity activity) {
        return ((TextView) shownFragment(activity).getView().findViewById(R.id.indexing)).getText().toString();
    }

    /**
     * Only laid-out children of the RecyclerView are searched, so the item must be on screen. Rows
     * without the given text view, such as the header, are skipped. contentEquals compares the
     * label's CharSequence whether or not it is a String, and a missing item fails the test.
     */
    private static View item(MainActivity activity, int textId, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * The idle lets the pick's fragment pop finish. assertNotSame checks object identity, so it
     * passes only if the widget got a new drawable, that is, it was redrawn.
     */
    private static void assertPickedAndBack(MainActivity activity, Object before) {
        idle();
        assertTrue(shownFragment(activity) instanceof SettingsFragment);
        assertNotSame("the widget is drawn again", before, markWidget());
    }

    /**
     * What the widget shows now; every drawing gives a new picture.
     */
    private static Object markWidget() {
        return ((ImageView) widgetView(WIDGET).findViewById(R.id.simple_clock)).getDrawable();
    }

    @Test
    public void theStylePickerListsPreviewsAndAPickSetsTheStyle() {
        MainActivity activity = openPicker(R.string.p_style);
        assertTrue(shownFragment(activity) instanceof StyleFragment);
        // The header counts as an adapter item, so two styles make three.
        assertEquals("header and two styles", 3, list(activity).getAdapter().getItemCount());
        // The counter reads as items done over items total. 2 / 2 means both previews were drawn.
        assertEquals("Indexing 2 / 2", indexing(activity));
        assertEquals(View.GONE, shownFragment(activity).getView().findViewById(R.id.progress).getVisibility());
        // Indexing must have left the chosen style's preview file on disk.
        assertTrue(StyleManager.getInstance().getStyle("date").getFile().isFile());

        Object mark = markWidget();
        item(activity, R.id.name, "Time and date").performClick();
        assertEquals("date", EngineManager.getInstance().getEngine(WIDGET).getStyle().getId());
        assertPickedAndBack(activity, mark);
    }

    @Test
    public void theFontPickerListsPreviewsAndAPickSetsTheFont() {
        MainActivity activity = openPicker(R.string.p_font);
        assertTrue(shownFragment(activity) instanceof FontFragment);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertTrue(FontManager.getInstance().getFont("serif_italic").getFile().isFile());

        Object mark = markWidget();
        item(activity, R.id.name, "DejaVu Serif Italic").performClick();
        assertEquals("serif_italic", EngineManager.getInstance().getEngine(WIDGET).getFont().getId());
        assertPickedAndBack(activity, mark);
    }

    @Test
    public void aFailedLoadReachesTheToast() throws IOException {
        // A plain file named styles is put in the cache dir before the picker opens. The load must
        // then fail into the error toast and leave just the header.
        assertTrue(new File(app().getCacheDir(), "styles").createNewFile());
        MainActivity activity = openPicker(R.string.p_style);
        assertEquals(activity.getString(R.string.error_has_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals("only the header", 1, list(activity).getAdapter().getItemCount());
    }

    /**
     * Clicks the row and runs the main looper only until the picker shows, so that its indexing is
     * still under way.
     */
    private static void startPicker(MainActivity activity, int row, Class<?> picker) {
        // row() is used rather than clickRow so that no extra idling happens. The loop runs one
        // main-looper task at a time and stops the moment the picker is shown, while indexing is
        // still running. If the picker never shows, the loop does not end.
        row(activity, row).performClick();
        while (!picker.isInstance(shownFragment(activity))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void leavingTheFontPickerWhileItLoadsStopsTheIndexing() {
        addWidgets(WIDGET);
        MainActivity activity = open(WIDGET).get();
        // Back during indexing must both pop the picker and stop the work. The proof is that
        // serif_italic, the font after the one being drawn, is left without a preview file.
        startPicker(activity, R.string.p_font, FontFragment.class);
        activity.onBackPressed();
        idle();
        assertTrue(shownFragment(activity) instanceof SettingsFragment);
        assertNull("the font after the one being drawn gets no preview", FontManager.getInstance().getFont("serif_italic").getFile());
    }

    @Test
    public void aPauseWhileTheStylesLoadIsFollowedByTheListOnResume() {
        addWidgets(WIDGET);
        ActivityController<MainActivity> controller = open(WIDGET);
        startPicker(controller.get(), R.string.p_style, StyleFragment.class);
        // A pause and resume in the middle of loading must not lose the result: after idling, the
        // list must still hold the header and both styles.
        controller.pause().resume();
        idle();
        assertEquals("header and two styles", 3, list(controller.get()).getAdapter().getItemCount());
    }

    /**
     * Builds an exported activity with a MAIN/LAUNCHER filter, so that a package manager query for
     * launcher apps finds it next to this app.
     */
    private static ComponentName addLauncherApp(String packageName, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.exported = true;
        ComponentName component = new ComponentName(packageName, info.name);
        shadowOf(app().getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void theClickActionPickerListsLauncherAppsAndSavesAPick() {
        ComponentName notes = addLauncherApp("com.example.notes", "Alpha Notes");
        MainActivity activity = openPicker(R.string.p_click_action);
        assertTrue(shownFragment(activity) instanceof ClickActionFragment);
        assertEquals("Indexing 2 / 2", indexing(activity));
        RecyclerView list = list(activity);
        // Child 0 is the header. Apps follow in label order, so Alpha Notes comes before Clock
        // Widget.
        assertEquals("sorted by label", "Alpha Notes", ((TextView) list.getChildAt(1).findViewById(R.id.app_label)).getText().toString());
        assertEquals("Clock Widget", ((TextView) list.getChildAt(2).findViewById(R.id.app_label)).getText().toString());
        // No alarm app is registered in this test, so the header's open-alarm preset is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.open_alarm).getVisibility());

        View app = item(activity, R.id.app_label, "Alpha Notes");
        // A long click starts the app, by package and LAUNCHER category, instead of picking it.
        app.performLongClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes", launch.getPackage());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        Object mark = markWidget();
        app.performClick();
        // A component click action must equal one built from the same ComponentName.
        assertEquals(new ClickAction(notes), EngineManager.getInstance().getEngine(WIDGET).getClickAction());
        assertPickedAndBack(activity, mark);
    }

    @Test
    public void thePresetsSetSettingsAlarmAndNothing() {
        // This registers an activity for SHOW_ALARMS, so that the open-alarm preset is visible in
        // the header.
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(clock, filter);

        // The array index matches the click action type the preset sets: 0 for nothing, 1 for
        // settings, 2 for alarm. This is checked below as type == index.
        int[] presets = { R.id.do_nothing, R.id.open_settings, R.id.open_alarm };
        MainActivity activity = openPicker(R.string.p_click_action);
        for (int type = 0; type < presets.length; type++) {
            // Each pick closes the picker, so the row is clicked again before every preset after
            // the first.
            if (type > 0) {
                clickRow(activity, R.string.p_click_action);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View preset = list(activity).getChildAt(0).findViewById(presets[type]);
            assertEquals(View.VISIBLE, preset.getVisibility());
            preset.performClick();
            idle();
            assertEquals(type, EngineManager.getInstance().getEngine(WIDGET).getClickAction().getType());
            assertTrue(shownFragment(activity) instanceof SettingsFragment);
        }
    }
}
