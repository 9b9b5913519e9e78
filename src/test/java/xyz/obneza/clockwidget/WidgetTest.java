/*
 * Drives the widget through ClockProvider broadcasts and the AppWidgetManager shadow, then checks
 * what each widget shows. The checks cover the clock bitmap scaled and offset by its engine, the
 * background colour, and the once-a-minute update alarm. They also cover engine handling on delete
 * and restore, tap actions, and the engines.json round trip. Engines come from the EngineManager
 * singleton. Tests change one, hand it back with ClockProvider.registerEngine, and idle the looper
 * before reading the widget's views. Many assertions compare bitmap or drawable identity, since
 * every redraw makes new objects.
 */
package xyz.obneza.clockwidget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.clockwidget.manager.StyleManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 5: the widget as Android drives it, through ClockProvider from the manifest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest extends AppTestSupport {

    private static ClockEngine engine(int id) {
        return EngineManager.getInstance().getEngine(id);
    }

    /**
     * Reads the bitmap the provider set on the widget's simple_clock ImageView.
     */
    private static Bitmap clockBitmap(int id) {
        ImageView clock = widgetView(id).findViewById(R.id.simple_clock);
        return ((BitmapDrawable) clock.getDrawable()).getBitmap();
    }

    /**
     * The explicit component sends the broadcast only to ClockProvider. Idling lets its onReceive
     * run before the caller asserts.
     */
    private static void send(String action, Intent extras) {
        app().sendBroadcast(new Intent(action).setComponent(new ComponentName(app(), ClockProvider.class))
                .putExtras(extras));
        idle();
    }

    @Test
    public void updateDrawsTheEngineShiftedByPositionAndAnchor() {
        addWidgets(5);
        ClockEngine engine = engine(5);
        engine.setStyle(StyleManager.getInstance().getStyle("date"));
        engine.setScale(1.5f);
        engine.setPosition(new Point(200, 30));
        engine.setBackgroundEnabled(true);
        ClockProvider.registerEngine(app(), 5, engine);
        idle();

        // The widget bitmap is the natural render at the engine's scale, rounded. For example, a
        // natural width of 120 px gives 180 px at 1.5.
        Bitmap natural = engine.renderBitmap(app(), 1.0f);
        Bitmap shown = clockBitmap(5);
        assertEquals(Math.round(natural.getWidth() * 1.5f), shown.getWidth());
        assertEquals(Math.round(natural.getHeight() * 1.5f), shown.getHeight());
        View background = widgetView(5);
        // The date style is centred, so left padding is x minus half the shown width, using
        // integer division. A 180 px bitmap gives 200 − 90 = 110.
        assertEquals("a centred style sits half its width left", 200 - shown.getWidth() / 2, background.getPaddingLeft());
        assertEquals(30, background.getPaddingTop());
        assertEquals(0x33000000, ((ColorDrawable) background.getBackground()).getColor());

        // The simple style starts at x, so the padding equals x with no shift. With the background
        // off, the colour must be 0.
        engine.setStyle(StyleManager.getInstance().getStyle("simple"));
        engine.setBackgroundEnabled(false);
        ClockProvider.registerEngine(app(), 5, engine);
        idle();
        assertEquals("a start style sits at x", 200, widgetView(5).getPaddingLeft());
        assertEquals(0, ((ColorDrawable) widgetView(5).getBackground()).getColor());
    }

    @Test
    public void everyUpdateSchedulesTheNextWholeMinuteUntilTheLastWidgetIsGone() {
        // before is read first so that the alarm time can be bounded: it must fall on a whole
        // minute within the next 60 s.
        long before = System.currentTimeMillis();
        addWidgets(3, 4);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(0, alarm.triggerAtTime % 60000);
        assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= before + 60000);
        // The alarm's PendingIntent carries an APPWIDGET_UPDATE naming both ids, so one tick
        // updates every widget.
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, tick.getAction());
        assertArrayEquals(new int[] { 3, 4 }, tick.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        Bitmap three = clockBitmap(3);
        Bitmap four = clockBitmap(4);
        // Firing the alarm redraws both widgets. The single remaining alarm is the next tick,
        // which the update scheduled again.
        alarms.fireAlarm(alarm);
        idle();
        assertNotSame("the tick redraws every widget", three, clockBitmap(3));
        assertNotSame(four, clockBitmap(4));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Disabling the last widget must cancel the scheduled tick.
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, new Intent());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deletedWidgetsLoseTheirEngineAndRestoredOnesKeepIt() {
        addWidgets(7, 8);
        ClockEngine seven = engine(7);
        ClockEngine eight = engine(8);

        // After DELETED, asking for id 7 gives a different engine, so the old one was dropped.
        send(AppWidgetManager.ACTION_APPWIDGET_DELETED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertNotSame(seven, engine(7));

        // Android binds the new id before it sends the restore.
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(18, new ComponentName(app(), ClockProvider.class));
        // The restore maps old id 8 to new id 18. The same engine object must move over, and its
        // stored id must change to 18.
        send(AppWidgetManager.ACTION_APPWIDGET_RESTORED, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] { 8 })
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 18 }));
        assertSame(eight, engine(18));
        assertEquals(18, eight.getAppWidgetId());
    }

    /**
     * Uses widget 9. Registering and idling rebuilds the widget so that its click handling matches
     * the new action.
     */
    private static void registerClickAction(ClickAction action) {
        ClockEngine engine = engine(9);
        engine.setClickAction(action);
        ClockProvider.registerEngine(app(), 9, engine);
        idle();
    }

    /**
     * Returns the activity the tap started, or null if it started none.
     */
    private static Intent tap() {
        widgetView(9).performClick();
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Intent tap(ClickAction action) {
        registerClickAction(action);
        return tap();
    }

    @Test
    public void aTapRunsTheClickAction() {
        addWidgets(9);

        // Type 1 opens MainActivity for this widget, so it carries id 9.
        Intent settings = tap(new ClickAction(1));
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(9, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        assertEquals(notes, tap(new ClickAction(notes)).getComponent());

        // Type 2 with no alarm app installed starts nothing, and the widget gets no click listener
        // at all. Once an app answers SHOW_ALARMS, the tap starts that intent.
        assertNull("no alarm app answers", tap(new ClickAction(2)));
        assertFalse(widgetView(9).hasOnClickListeners());
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(clock, filter);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(new ClickAction(2)).getAction());

        // Type 0 starts no activity, but the tap still redraws the clock.
        registerClickAction(new ClickAction(0));
        Bitmap before = clockBitmap(9);
        assertNull(tap());
        assertNotSame("a tap redraws", before, clockBitmap(9));
    }

    @Test
    public void enginesAreSavedOnPauseAndReadBackAtStart() {
        addWidgets(11);
        org.robolectric.android.controller.ActivityController<MainActivity> main = open(11);
        ClockEngine engine = engine(11);
        engine.setStyle(StyleManager.getInstance().getStyle("date"));
        engine.setFont(FontManager.getInstance().getFont("serif_italic"));
        engine.setTextColor(0xFF336699);
        engine.setTransparency(100);
        engine.setScale(0.5f);
        engine.setPosition(new Point(12, 34));
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        engine.setClickAction(new ClickAction(notes));
        // Pausing the activity saves the engines. Calling init again reads them back into new
        // objects, and every field set above must survive.
        main.pause();

        EngineManager.getInstance().init(app());
        ClockEngine read = engine(11);
        assertNotSame(engine, read);
        assertEquals("date", read.getStyle().getId());
        assertEquals("serif_italic", read.getFont().getId());
        assertEquals(0xFF336699, read.getTextColor());
        assertEquals(100, read.getTransparency());
        assertEquals(0.5f, read.getScale(), 0);
        assertEquals(new Point(12, 34), read.getPosition());
        assertEquals(new ClickAction(notes), read.getClickAction());
    }

    @Test
    public void savedIdsThatNoLongerExistReadBackAsDefaults() throws IOException {
        // Saved data names a style id that does not exist, an empty font, and a click action with
        // only a package. Each must read back as the default style, the default font, and a type-1
        // action.
        FileUtils.writeStringToFile(new File(app().getFilesDir(), "engines.json"),
                "[{\"id\":3,\"style\":{\"id\":\"gone\"},\"font\":{},\"click_action\":{\"package_name\":\"a.b\"}}]",
                StandardCharsets.UTF_8);
        EngineManager.getInstance().init(app());

        ClockEngine read = engine(3);
        assertSame(StyleManager.getInstance().getDefaultStyle(), read.getStyle());
        assertSame(FontManager.getInstance().getDefaultFont(), read.getFont());
        assertEquals("type 1 without a half component", new ClickAction(1), read.getClickAction());
    }

    @Test
    public void aPatternPairWithoutBarLeavesTheFollowingViewsUntouched() {
        Style style = new Style();
        style.setId("broken");
        style.setLayoutRes("style_simple");
        // The h entry has a bar and the m entry after it has none. Rendering must fill h with two
        // characters and leave the m view empty.
        style.setData("'h|'HH,'m','m|'mm");
        ClockEngine engine = new ClockEngine();
        engine.setStyle(style);
        engine.renderBitmap(app(), 1.0f);

        View view = style.getView(app());
        assertEquals(2, ((TextView) view.findViewWithTag("h")).getText().length());
        assertEquals("", ((TextView) view.findViewWithTag("m")).getText().toString());
    }
}
