/*
 * Builds the list of launcher apps that a widget tap can open. load asks the package manager for
 * launcher activities, then indexes them one per step through an IndexingLoader, which fills in
 * each label and saves each icon under the cache's icons dir. init must run before load so that
 * the icon dir is set. Progress and errors go straight to the caller's callback, and the finished
 * list is sorted before the caller gets it.
 */
package xyz.obneza.clockwidget.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.obneza.clockwidget.data.ClickAction;

/**
 * The launcher apps a widget tap can open, each with its label and its icon saved as a picture.
 */
public final class ClickActionManager {

    public interface Callback extends IndexingLoader.Callback<ClickAction> {
    }

    private static final ClickActionManager INSTANCE = new ClickActionManager();

    /**
     * Each icon is drawn into a 96 by 96 pixel bitmap, whatever its own size.
     */
    private static final int ICON_SIZE = 96;

    /**
     * The singleton has one loader, so a new load stops any earlier load that is still running.
     */
    private final IndexingLoader<ClickAction> loader = new IndexingLoader<>();
    private File iconDir;

    public static ClickActionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        iconDir = new File(context.getCacheDir(), "icons");
    }

    /**
     * Type 1, opening the settings of the tapped widget.
     */
    public ClickAction getDefaultClickAction() {
        // Each call returns a new object, so a caller can change it without affecting the default
        // another caller gets.
        return new ClickAction(1);
    }

    /**
     * Lists the launcher activities; onLoaded gets them sorted by label.
     */
    public void load(Context context, final Callback callback) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ClickAction> actions = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            actions.add(new ClickAction(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        }

        loader.load(actions, new IndexingLoader.Step<ClickAction>() {
            @Override
            public void index(ClickAction action) throws Exception {
                ActivityInfo info = packageManager.getActivityInfo(action.getComponent(), 0);
                action.setLabel(info.loadLabel(packageManager).toString());

                Drawable icon = info.loadIcon(packageManager);
                Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
                icon.draw(new Canvas(bitmap));
                // The file name is the component's short form with slashes turned to underscores,
                // so com.example/.Main is saved as com.example_.Main.png.
                action.setFile(IndexingLoader.savePicture(
                        bitmap, iconDir, action.getComponent().flattenToShortString().replace('/', '_')));
            }
        }, new Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoaded(List<ClickAction> list) {
                // The list is sorted in place by ClickAction's natural order before the caller
                // sees it.
                Collections.sort(list);
                callback.onLoaded(list);
            }

            @Override
            public void onProgress(int current, int max) {
                callback.onProgress(current, max);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
