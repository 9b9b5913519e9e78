/*
 * Base activity that routes back presses and lifecycle events into a TabStackHelper, which keeps
 * per-tab fragment history; subclasses supply the TabStackAdapter callbacks.
 */
package xyz.obneza.clockwidget.system;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import xyz.obneza.commons.TabStackHelper;

public abstract class TabStackActivity extends AppCompatActivity implements TabStackHelper.TabStackAdapter {

    /**
     * The helper is built during field initialization with this activity, which is a
     * TabStackAdapter, so the helper calls back into the subclass.
     */
    private TabStackHelper tabStackHelper = new TabStackHelper(this);

    protected TabStackHelper getTabStackHelper() {
        return tabStackHelper;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the helper had no history entry to pop.
        if (tabStackHelper.shouldFinishOnBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabStackHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        tabStackHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabStackHelper.saveState(outState);
    }

    @Override
    protected void onStart() {
        tabStackHelper.restoreCurrentTab();
        super.onStart();
    }

}
