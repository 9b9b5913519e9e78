/*
 * Manages the main activity's toolbar and its start drawer. attach must come first, because it
 * finds the drawer layout that setupActionBar later links to a drawer toggle; detach drops all
 * three references. Each toolbar setup rebuilds the toggle and picks the navigation icon from the
 * tab stack. At a tab's root the icon is the drawer indicator, and deeper in it is a back arrow
 * whose taps go to the activity's back handling.
 */
package xyz.obneza.clockwidget.system;

import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.R;

public final class MainActionBar implements View.OnClickListener {
    private MainActivity activity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private void updateNavigationIcon(boolean atRoot) {
        // With the indicator off, the toggle sends navigation taps to the click listener set in
        // setupActionBar instead of opening the drawer.
        drawerToggle.setDrawerIndicatorEnabled(atRoot);

        if (!atRoot) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
        } else {
            // Brings the restored drawer indicator back in line with the drawer's current open
            // state.
            drawerToggle.syncState();
        }
    }

    private void initDrawer() {
        drawerLayout = ButterKnife.findById(activity, R.id.drawer);
        drawerLayout.setDrawerShadow(R.drawable.shadow_start_drawer, Gravity.START);
    }

    public void setToolbarTitle(Toolbar toolbar, @StringRes int title) {
        setupActionBar(toolbar, activity.getString(title));
    }

    public void setupActionBar(Toolbar toolbar, CharSequence title) {
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);

        // The two zero arguments are the open and close accessibility description resources.
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                toolbar,
                0,
                0
        );
        drawerToggle.setToolbarNavigationClickListener(this);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // A current tab with no entry in the stack counts as being at its root.
        boolean atRoot = MainActivity.tabStackOf(activity).isCurrentTabAbsentFromStack();
        updateNavigationIcon(atRoot);
    }

    public void attach(MainActivity activity) {
        this.activity = activity;
        initDrawer();
    }

    public boolean closeDrawerIfOpen() {
        // The null check lets this run after detach, where it answers false.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        return false;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        if (drawerToggle == null) {
            return false;
        }

        // Returns true when the toggle handled the home item by opening or closing the drawer.
        return drawerToggle.onOptionsItemSelected(item);
    }

    public void detach() {
        activity = null;
        drawerLayout = null;
        drawerToggle = null;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }


}
