/*
 * Hosts the settings screen inside a navigation drawer, with TabStackActivity swapping tab
 * fragments into the tab content container. onCreate binds the layout, attaches the action bar,
 * wires drawer clicks and the menu key, and starts billing, whose status callback shows or hides a
 * buy-coffee button. Back, menu key and home presses close an open drawer first. Static helpers
 * let fragments reach this activity's action bar and tab stack, and onPause saves all widget
 * engines through EngineManager.
 */
package xyz.obneza.clockwidget;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

import xyz.obneza.clockwidget.databinding.ActivityMainBinding;
import xyz.obneza.clockwidget.fragment.SettingsFragment;
import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.clockwidget.system.InAppBilling;
import xyz.obneza.clockwidget.system.IntentFactory;
import xyz.obneza.clockwidget.system.MainActionBar;
import xyz.obneza.clockwidget.system.MenuKeyInterceptor;
import xyz.obneza.clockwidget.system.TabStackActivity;
import xyz.obneza.commons.TabStackHelper;
import xyz.obneza.commons.utils.PackageUtils;
import xyz.obneza.commons.utils.TextViewUtils;

public final class MainActivity extends TabStackActivity
        implements NavigationView.OnNavigationItemSelectedListener,
                InAppBilling.OnStatusListener {

    /**
     * Attached to this activity in onCreate and detached in onDestroy.
     */
    private MainActionBar     actionBar = new MainActionBar();
    private ActivityMainBinding binding;
    /**
     * Created in onCreate, then disposed and nulled in onDestroy.
     */
    private InAppBilling      billing;

    /**
     * The cast requires the host to be a MainActivity; any other activity throws
     * ClassCastException.
     */
    public static MainActionBar actionBarOf(Activity activity) {
        return ((MainActivity) activity).actionBar;
    }

    public static MainActionBar actionBarOfFragment(Fragment fragment) {
        return actionBarOf(fragment.getActivity());
    }

    public static TabStackHelper tabStackOf(Activity activity) {
        return ((MainActivity)activity).getTabStackHelper();
    }

    public static TabStackHelper tabStackOfFragment(Fragment fragment) {
        return tabStackOf(fragment.getActivity());
    }

    /**
     * Any exception from starting the store intent, such as no app to handle it, becomes a short
     * toast.
     */
    private void openPlayStore() {
        binding.drawerLayout.closeDrawer(Gravity.START);

        try {
            this.startActivity(IntentFactory.createPlayStoreIntent(this));
        }
        catch (Exception ex) {
            Toast.makeText(this, R.string.no_play_store, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the dialog, loads the asset text as UTF-8 into its text view, and only then shows it.
     * The stream is closed in finally even if reading fails, and an exception from building or
     * reading shows an error toast instead.
     */
    private void showOpenSourceDialog() {
        binding.drawerLayout.closeDrawer(Gravity.START);

        try {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.top_open_source)
                    .customView(R.layout.dialog_open_source, true)
                    .positiveText(R.string.ok)
                    .build();

            if (dialog.getCustomView() == null) {
                throw new AssertionError();
            }
            final TextView textView = (TextView)dialog.getCustomView().findViewById(R.id.open_source);
            final InputStream stream = getAssets().open("text/open_source.txt");
            final String source;
            try {
                source = IOUtils.toString(stream, "UTF-8");
            } finally {
                IOUtils.closeQuietly(stream);
            }
            textView.setText(source);
            dialog.show();
        }
        catch (Exception ex) {
            Toast.makeText(this, R.string.error_has_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void showVersion() {
        TextViewUtils.setActivityText(
            this, R.id.nav_version, R.string.nav_version, PackageUtils.getVersionName(this));
    }

    // implements TabStackActivity

    @Override public void onTabChanged(int old_id, int new_id, Fragment fragment) {
        // Move the checked state to the newly selected item
        if (old_id != -1) {
            // Runs only when a previous tab existed; old_id -1 means none.
            binding.navigation.getMenu().findItem(old_id).setChecked(false);
        }
        binding.navigation.getMenu().findItem(new_id).setChecked(true);
    }

    @Override public void showFragment(Fragment fragment, boolean setupActionBar) {
    }

    /**
     * Only nav_settings maps to a fragment; any other id yields null.
     */
    @Override public Fragment getTabFragment(int id) {
        Fragment fragment = null;

        // Select main fragment according to the selected item id
        if (id == R.id.nav_settings) {
            fragment = SettingsFragment.newInstance();
        }

        return fragment;
    }

    @Override public void showInitialTab() {
        showSettings();
    }

    @Override public int getContainerId() {
        return R.id.tab_content;
    }

    // implements TabStackActivity end

    protected void showSettings() {
        binding.drawerLayout.closeDrawer(Gravity.START);
        this.getTabStackHelper().selectTab(R.id.nav_settings);
    }

    // implements View.onClick

    public void onClickBuyCoffee(View v) {
        billing.purchaseCoffee();
    }

    // implements View.onClick end

    // implements OnStatusListener

    @Override public void onAdsStatusChanged(boolean showAds) {
        // Slides the button in from below: it is measured, pushed down by its own height, then
        // animated to 0 over 300 ms after a 500 ms delay. Only when the slide ends does the tab
        // content gain bottom padding equal to that height, so its last content is not hidden
        // behind the button.
        if (showAds) {
            binding.buyCoffee.setVisibility(View.VISIBLE);
            // MeasureSpec.UNSPECIFIED equals the spec with size 0 and mode unspecified, so the
            // button takes its natural height.
            binding.buyCoffee.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            final int height = binding.buyCoffee.getMeasuredHeight();
            ViewCompat.setTranslationY(binding.buyCoffee, height);

            ViewCompat.animate(binding.buyCoffee)
                .translationY(0).setDuration(300).setStartDelay(500)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        binding.tabContent.setPadding(
                             binding.tabContent.getPaddingLeft(), binding.tabContent.getPaddingTop(),
                             binding.tabContent.getPaddingRight(), height);
                    }
                })
                .start();
        } else {
            // Hiding removes the button from layout and drops the extra bottom padding back to 0.
            binding.buyCoffee.setVisibility(View.GONE);
            binding.tabContent.setPadding(
                binding.tabContent.getPaddingLeft(), binding.tabContent.getPaddingTop(),
                binding.tabContent.getPaddingRight(), 0);
        }

        // request layout
        binding.buyCoffee.getParent().requestLayout();
    }

    // implements OnStatusListener end

    // implements NavigationView.OnNavigationItemSelectedListener

    @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Unknown item ids leave handled false, reporting the click as unhandled.
        boolean handled = false;

        // Handle navigation view item clicks here.
        switch (menuItem.getItemId()) {
            case R.id.nav_settings: {
                showSettings();
                handled = true;
                break;
            }

            case R.id.nav_rate: {
                openPlayStore();
                handled = true;
                break;
            }

            case R.id.nav_open_source: {
                showOpenSourceDialog();
                handled = true;
                break;
            }
        }

        return handled;
    }

    // implements NavigationView.OnNavigationItemSelectedListener end

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the result first; default handling runs only if billing is gone or does not
        // claim it.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackPressed() {
        // Close the navigation drawer when it is open as first priority.
        if (!actionBar.closeDrawerIfOpen()) {
            // An open drawer absorbs the back press; otherwise the default back handling runs.
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);

        // The binding must be set before the navigation view is reached through it below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setActivity(this);

        actionBar.attach(this);

        // Set up the navigation drawer.
        binding.navigation.setNavigationItemSelectedListener(this);

        MenuKeyInterceptor.install(this);

        showVersion();

        // Billing is started last, with this activity as its status listener.
        billing = new InAppBilling(this, this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        actionBar.detach();

        if (billing != null) {
            billing.dispose();
            billing = null;
        }
    }

    @Override public boolean onKeyUp(int key_code, KeyEvent event) {
        // The menu key toggles the drawer, closing it if open and opening it otherwise, and is
        // always reported as handled; other keys go to the default handling.
        boolean handled = false;

        // Open/close the navigation drawer when "menu" key is pressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // order of priority
            if (!actionBar.closeDrawerIfOpen()) {
                binding.drawerLayout.openDrawer(GravityCompat.START);
            }

            handled = true;
        } else {
            handled = super.onKeyUp(key_code, event);
        }

        return handled;
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls see the newest one, such as one
        // carrying another widget id.
        this.setIntent(intent);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's own handler wins; if it declines, home acts as back and the default
        // handling still decides the return value.
        boolean handled = true;

        // First priority is given to the action set by the fragment
        if (!actionBar.onMenuItemSelected(item)) {
            // Handle home button selected when the original action is unavailable
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
            }

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override protected void onPause() {
        super.onPause();

        // Persists all engines whenever the activity leaves the foreground.
        EngineManager.getInstance().save();
    }
}
