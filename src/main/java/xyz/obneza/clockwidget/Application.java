/*
 * Sets up the app's singleton managers once when the process starts, then logs the elapsed time.
 * The order matters: ClockEngineData takes its default style, font and click action from the first
 * three managers, so EngineManager is initialized last.
 */
package xyz.obneza.clockwidget;

import xyz.obneza.clockwidget.manager.ClickActionManager;
import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.clockwidget.manager.StyleManager;
import xyz.obneza.commons.Log;

public final class Application extends android.app.Application {

    private void initManagers() {
        StyleManager.getInstance().init(this);
        FontManager.getInstance().init(this);
        ClickActionManager.getInstance().init(this);
        EngineManager.getInstance().init(this);
    }

    @Override public void onCreate() {
        super.onCreate();

        long start = System.currentTimeMillis();

        initManagers();

        long end = System.currentTimeMillis();

        Log.debug("=================================================");
        // %-4d left-aligns the count in four columns, so 37 prints as "37  ".
        Log.debug("[Application] === Initialization Time: %-4dms ===", end - start);
        Log.debug("=================================================");
    }
}
