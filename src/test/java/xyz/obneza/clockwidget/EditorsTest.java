/*
 * Drives the editors behind the settings rows of a MainActivity opened from a widget. Each result
 * is checked in the widget's ClockEngine, in the row summaries, and in new drawings of both the
 * preview and the widget. Each test binds widget 41 and opens the activity for it. Dialogs are
 * taken as the latest one shown, and the touch helpers build single-pointer and multi-pointer
 * events to drag and pinch the position screen.
 */
package xyz.obneza.clockwidget;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import xyz.obneza.clockwidget.fragment.PositionFragment;
import xyz.obneza.clockwidget.fragment.SettingsFragment;
import xyz.obneza.clockwidget.manager.EngineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10 to 13: text colour, transparency, scale and position, from their settings rows.
 */
public class EditorsTest extends AppTestSupport {

    private static final int WIDGET = 41;

    private MainActivity activity;

    /**
     * The widget is bound before the activity opens, so its view exists for pictures() and the
     * engine belongs to this id.
     */
    private MainActivity openPage() {
        addWidgets(WIDGET);
        activity = open(WIDGET).get();
        return activity;
    }

    private static ClockEngine engine() {
        return EngineManager.getInstance().getEngine(WIDGET);
    }

    /**
     * Returns the most recently shown dialog, so once a second dialog opens, this returns the new
     * one.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    /**
     * Scans rows from the top until the title matches, then reads that row's summary; the row must
     * be on screen, which the tall test screen makes sure of.
     */
    private String summary(int title) {
        for (int i = 0; ; i++) {
            View row = currentPage(activity).getListView().getChildAt(i);
            TextView titleView = row.findViewById(android.R.id.title);
            if (activity.getString(title).contentEquals(titleView.getText())) {
                return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
            }
        }
    }

    /**
     * What the preview and the widget show now; every drawing gives a new picture.
     */
    private Object[] pictures() {
        // Index 0 holds the settings page's preview drawable and index 1 the widget clock's
        // drawable.
        return new Object[] {
                ((ImageView) currentPage(activity).getView().findViewById(R.id.preview)).getDrawable(),
                ((ImageView) widgetView(WIDGET).findViewById(R.id.simple_clock)).getDrawable() };
    }

    private void assertDrawnAgain(Object[] before) {
        Object[] now = pictures();
        assertNotSame("the preview is drawn again", before[0], now[0]);
        assertNotSame("the widget is drawn again", before[1], now[1]);
    }

    /**
     * Palette cells are tagged with their colour int, and a cell's first child is its check mark.
     */
    private static View checkOf(GridLayout grid, int color) {
        return ((ViewGroup) grid.findViewWithTag(color)).getChildAt(0);
    }

    @Test
    public void aPaletteColourAppliedSetsTheTextColour() {
        openPage();
        clickRow(activity, R.string.p_text_color);
        MaterialDialog chooser = dialog();
        GridLayout grid = chooser.getCustomView().findViewById(R.id.grid);
        assertEquals(36, grid.getChildCount());
        assertEquals("the engine's colour is checked", View.VISIBLE, checkOf(grid, 0xFFFFFFFF).getVisibility());

        int blue = activity.getResources().getColor(R.color.blue_600);
        // Tapping a cell only moves the check mark; the engine is checked after the positive
        // button.
        grid.findViewWithTag(blue).performClick();
        idle();
        assertEquals(View.GONE, checkOf(grid, 0xFFFFFFFF).getVisibility());
        assertEquals(View.VISIBLE, checkOf(grid, blue).getVisibility());

        Object[] before = pictures();
        press(chooser, DialogAction.POSITIVE);
        assertEquals(blue, engine().getTextColor());
        // The summary shows the colour as six upper-case hex digits without alpha.
        assertEquals("#1E88E5", summary(R.string.p_text_color));
        assertFalse(chooser.isShowing());
        assertDrawnAgain(before);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void moreColoursOpensThePickerWhoseColourIsApplied() {
        openPage();
        // Sets a known colour first, so the picker's old-colour text proves it was seeded from the
        // engine through the chooser.
        engine().setTextColor(0xFF336699);
        clickRow(activity, R.string.p_text_color);
        MaterialDialog chooser = dialog();
        press(chooser, DialogAction.NEUTRAL);
        MaterialDialog picker = dialog();
        assertNotSame(chooser, picker);
        View root = picker.getCustomView();
        TextView oldColor = root.findViewById(R.id.old_color);
        TextView newColor = root.findViewById(R.id.new_color);
        assertEquals("seeded with the chooser's colour", "#336699", oldColor.getText().toString());

        View hue = root.findViewById(R.id.hue);
        assertTrue(hue.getHeight() > 0);
        // The test expects this touch, two thirds down the hue bar, together with a touch at the
        // square's top-right corner, to give HSV(120, 1, 1); HSVToColor turns that into
        // 0xFF00FF00, shown as #00FF00 once alpha is masked off.
        touch(hue, MotionEvent.ACTION_DOWN, 5, hue.getHeight() * 2 / 3f);
        View square = root.findViewById(R.id.color_browser);
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        int expected = Color.HSVToColor(new float[] { 120, 1, 1 });
        assertEquals(String.format("#%06X", expected & 0xFFFFFF), newColor.getText().toString());
        assertEquals("#336699", oldColor.getText().toString());

        // Applying in the picker closes both dialogs and writes the colour straight to the engine.
        press(picker, DialogAction.POSITIVE);
        assertEquals(expected, engine().getTextColor());
        assertFalse(picker.isShowing());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void transparencyAndScaleDialogsMapTheSeekBar() {
        openPage();
        clickRow(activity, R.string.p_transparency);
        SeekBar seekBar = dialog().getCustomView().findViewById(R.id.seek_bar);
        TextView value = dialog().getCustomView().findViewById(R.id.seek_value);
        // The asserted pairs fit a bar whose progress is 5 below the percent: progress 75 is 80%,
        // which is 204 of 255, and progress 45 is 50%, stored as 128.
        assertEquals("204 is 80 %", 75, seekBar.getProgress());
        seekBar.setProgress(45);
        assertEquals("50%", value.getText().toString());
        Object[] before = pictures();
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(128, engine().getTransparency());
        assertEquals("50%", summary(R.string.p_transparency));
        assertDrawnAgain(before);

        clickRow(activity, R.string.p_scale);
        seekBar = dialog().getCustomView().findViewById(R.id.seek_bar);
        // On the scale bar the progress is 20 below the percent: 80 is 100%, and 130 is 150%,
        // stored as 1.5.
        assertEquals("100 % is progress 80", 80, seekBar.getProgress());
        seekBar.setProgress(130);
        assertEquals("150%", ((TextView) dialog().getCustomView().findViewById(R.id.seek_value)).getText().toString());
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(1.5f, engine().getScale(), 0);
        assertEquals("150%", summary(R.string.p_scale));
    }

    /**
     * Builds one event with a finger for each x value, all at y 300 and with pointer ids equal to
     * their index, so a pinch is given by x positions alone.
     */
    private static MotionEvent pointers(int action, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the colour of the widget root's background, which the position screen changes while a
     * drag is under way.
     */
    private static int widgetBackground() {
        return ((ColorDrawable) widgetView(WIDGET).getBackground()).getColor();
    }

    @Test
    public void thePositionScreenDragsPinchesResetsAndApplies() {
        openPage();
        View banner = activity.findViewById(R.id.buy_coffee);
        assertEquals(View.VISIBLE, banner.getVisibility());
        clickRow(activity, R.string.p_position);
        assertTrue(shownFragment(activity) instanceof PositionFragment);
        // Opening the position screen swaps the shown fragment and hides the banner, and apply
        // later restores both.
        assertEquals("the coffee banner is hidden here", View.GONE, banner.getVisibility());
        View surface = shownFragment(activity).getView();
        TextView info = surface.findViewById(R.id.info);

        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        idle();
        assertEquals("the widget shows its background while dragged", 0x33000000, widgetBackground());
        touch(surface, MotionEvent.ACTION_MOVE, 130, 150);
        // A drag from (100, 100) to (130, 150) moves the position by the same 30 and 50 pixels.
        assertEquals(new Point(30, 50), engine().getPosition());
        assertEquals("POS X: 30 Y: 50, SCALE: 100%", info.getText().toString());
        // A move to x -400 would push x far below zero, so the position is clamped to 0.
        touch(surface, MotionEvent.ACTION_MOVE, -400, 150);
        assertEquals("never below 0", 0, engine().getPosition().x);
        touch(surface, MotionEvent.ACTION_UP, -400, 150);
        idle();
        assertEquals(0, widgetBackground());

        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_DOWN, 300));
        // The second finger goes down as pointer index 1, which is placed in the action's
        // pointer-index bits.
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400));
        // The fingers spread from 100 apart to 200 and then 800 apart, and the scale stops at 2.
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, 250, 450));
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, 0, 800));
        assertEquals("a pinch scales up to 2", 2.0f, engine().getScale(), 0);
        // With the scale set to 0.3, bringing the fingers from 800 to 400 apart shrinks it, and it
        // stops at 0.2.
        engine().setScale(0.3f);
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, 200, 600));
        assertEquals("and down to 0.2", 0.2f, engine().getScale(), 0);
        assertTrue(info.getText().toString().endsWith("SCALE: 20%"));
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600));
        surface.dispatchTouchEvent(pointers(MotionEvent.ACTION_UP, 200));
        idle();

        // Moves the engine off the origin so that reset visibly brings it back to (0, 0) and
        // updates the info text to match.
        engine().setPosition(new Point(7, 9));
        surface.findViewById(R.id.reset).performClick();
        idle();
        assertEquals(new Point(0, 0), engine().getPosition());
        assertNotEquals(-1, info.getText().toString().indexOf("POS X: 0 Y: 0"));
        surface.findViewById(R.id.apply).performClick();
        idle();
        assertTrue(shownFragment(activity) instanceof SettingsFragment);
        assertEquals("and back after it", View.VISIBLE, banner.getVisibility());
    }
}
