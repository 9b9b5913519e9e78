/*
 * Drives MainActivity under Robolectric with native graphics and checks three things: its drawer,
 * its pager of per-widget settings pages, and the fragment back stack behind the settings rows.
 * Each test first binds widgets with the inherited helpers. It then opens the activity either from
 * the launcher with no id or from one widget's id. Finally it reads views, toasts, dialogs and
 * started intents back through Robolectric shadows. settle and greenAfterTap pump the main looper
 * in steps, so that the drawer animation and Glide's image load finish before anything is
 * asserted.
 */
package xyz.obneza.clockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import xyz.obneza.clockwidget.fragment.FontFragment;
import xyz.obneza.clockwidget.fragment.SettingsFragment;
import xyz.obneza.clockwidget.fragment.SettingsPageFragment;
import xyz.obneza.clockwidget.fragment.StyleFragment;
import xyz.obneza.clockwidget.manager.EngineManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6, 7 and 16: the drawer, the settings pager and the back stack of MainActivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTestSupport {

    /**
     * Runs a second of frames, so that the drawer's slide plays out.
     */
    private static void settle(MainActivity activity) {
        // The bitmap is only a drawing target. Drawing the decor view after each 50 ms idle gives
        // the drawer a frame to move on, and 20 steps of 50 ms make the one second.
        Bitmap frame = Bitmap.createBitmap(360, 1200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
        }
    }

    @Test
    public void drawerOffersRateOpenSourceAndTheVersion() throws IOException {
        // Passing null opens the activity as the launcher would, with no widget id.
        MainActivity activity = open(null).get();
        android.view.Menu menu = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.nav_version)).getText().toString());

        // With activity checking on and no store installed yet, the rate item cannot resolve a
        // market intent, and it must end in the no_play_store toast.
        shadowOf(app()).checkActivities(true);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(activity.getString(R.string.no_play_store), ShadowToast.getTextOfLatestToast());

        // This registers a fake store that answers VIEW intents with the market scheme and the
        // DEFAULT category, so the second rate tap resolves and the started intent carries this
        // app's package id.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, filter);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=xyz.obneza.clockwidget",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The open-source dialog must show the asset file word for word, read here as UTF-8 for
        // comparison.
        menu.performIdentifierAction(R.id.nav_open_source, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = IOUtils.toString(app().getAssets().open("text/open_source.txt"), "UTF-8");
        assertEquals(text, ((TextView) dialog.getCustomView().findViewById(R.id.open_source)).getText().toString());
    }

    @Test
    public void menuKeyAndBackWorkTheDrawer() {
        MainActivity activity = open(null).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        KeyEvent menuUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);

        // The same up event is reused, because the menu key toggles: the first press opens the
        // drawer and the second closes it.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, menuUp);
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, menuUp);
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open again, back must close it first and must not finish the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, menuUp);
        settle(activity);
        activity.onBackPressed();
        settle(activity);
        assertFalse("back closes the drawer first", drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePagerShowsOnePagePerWidgetAndSelectsTheLaunchingOne() {
        // Two widgets give two pages. Opening with id 22, the second one bound, must select page
        // index 1.
        addWidgets(21, 22);
        MainActivity activity = open(22).get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The activity must drop the id extra from its intent once it has read it.
        assertFalse("the widget id is used once", activity.getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID));
        assertEquals(View.GONE, activity.findViewById(R.id.no_widgets).getVisibility());

        View page = currentPage(activity).getView();
        // The page preview is the engine's natural bitmap at 0.7 scale, rounded. For example, a
        // natural width of 200 px gives a preview 140 px wide.
        Bitmap preview = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.preview)).getDrawable()).getBitmap();
        Bitmap natural = EngineManager.getInstance().getEngine(22).renderBitmap(app(), 1.0f);
        assertEquals(Math.round(natural.getWidth() * 0.7f), preview.getWidth());
        // There is one indicator dot per widget, so two here.
        ViewGroup dots = page.findViewById(R.id.indicators);
        assertEquals(2, dots.getChildCount());
        assertTrue("the position row shows for a widget", currentPage(activity).findPreference("POSITION").isVisible());
    }

    @Test
    public void oneWidgetHasNoDotsAndTheLauncherHidesPosition() {
        // With one widget and a launcher start, page 0 shows. It must show no dots and must hide
        // the POSITION row, which only shows when a widget started the activity.
        addWidgets(23);
        MainActivity activity = open(null).get();
        SettingsPageFragment page = currentPage(activity);
        assertEquals(View.GONE, page.getView().findViewById(R.id.indicators).getVisibility());
        assertFalse(page.findPreference("POSITION").isVisible());
    }

    @Test
    public void noWidgetsShowsTheText() {
        // Without widgets the pager adapter is empty and the placeholder text is visible instead.
        MainActivity activity = open(null).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_widgets).getVisibility());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /**
     * Taps the preview background and waits for the picture that Glide fades in.
     */
    private static int greenAfterTap(ImageView background) throws InterruptedException {
        // The loop polls until the drawable object changes, for at most 250 rounds of 20 ms, about
        // 5 s. It idles the main looper each time because Glide loads off the main thread and
        // posts its result back. If nothing changes in time, the cast below fails.
        Drawable before = background.getDrawable();
        background.performClick();
        for (int i = 0; i < 250 && background.getDrawable() == before; i++) {
            idle();
            Thread.sleep(20);
        }
        // After the swap the view holds a TransitionDrawable, and layer 1 is the incoming picture.
        // Drawing it into a 4×4 bitmap and reading the centre pixel's green channel tells which
        // picture it is.
        Drawable shown = ((TransitionDrawable) background.getDrawable()).getDrawable(1);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 4, 4);
        shown.draw(new android.graphics.Canvas(bitmap));
        return android.graphics.Color.green(bitmap.getPixel(2, 2));
    }

    @Test
    public void aTapOnThePreviewBackgroundSwapsThePicture() throws InterruptedException {
        addWidgets(24);
        MainActivity activity = open(24).get();
        ImageView background = currentPage(activity).getView().findViewById(R.id.preview_background);

        // Taps cycle through the pictures: the first tap gives the second picture, and the next
        // returns to the first.
        assertEquals("the second picture is green", 100, greenAfterTap(background));
        assertEquals("then the first, blue, again", 50, greenAfterTap(background));
    }

    @Test
    public void pickersOpenOverTheSettingsPageAndBackReturnsEvenAfterRecreation() {
        addWidgets(25);
        // The controller is kept, not just the activity, so that the activity can be recreated
        // further down.
        ActivityController<MainActivity> main = open(25);
        clickRow(main.get(), R.string.p_style);
        assertTrue(shownFragment(main.get()) instanceof StyleFragment);
        main.get().onBackPressed();
        idle();
        assertTrue(shownFragment(main.get()) instanceof SettingsFragment);

        clickRow(main.get(), R.string.p_font);
        // Recreation happens while the font picker is on top. The restored back stack must still
        // show FontFragment, and back must still pop to SettingsFragment.
        main.recreate();
        idle();
        assertTrue(shownFragment(main.get()) instanceof FontFragment);
        main.get().onBackPressed();
        idle();
        assertTrue(shownFragment(main.get()) instanceof SettingsFragment);
    }
}
