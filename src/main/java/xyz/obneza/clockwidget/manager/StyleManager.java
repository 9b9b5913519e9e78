package xyz.obneza.clockwidget.manager;

import android.content.Context;

import java.io.File;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.data.Style;

/**
 * The styles bundled in assets/styles.json, and their preview pictures for the style picker.
 */
public final class StyleManager {

    public interface Callback extends IndexingLoader.Callback<Style> {
    }

    private static final StyleManager INSTANCE = new StyleManager();

    /**
     * Previews are set on the same Style objects that getStyle returns, so callers see the file
     * once it is saved.
     */
    private final BundledList<Style> styles = new BundledList<Style>() {
        @Override
        String idOf(Style style) {
            return style.getId();
        }

        @Override
        boolean isDefault(Style style) {
            return style.isDefault();
        }

        @Override
        void showIn(ClockEngine engine, Style style) {
            // Only the style is set, so the font is the engine's default.
            engine.setStyle(style);
        }

        @Override
        void setPreview(Style style, File file) {
            style.setFile(file);
        }
    };

    public static StyleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Reads assets/styles.json. The previews go into a styles dir in the cache dir.
        styles.init(context, "styles", Style.class);
    }

    public Style getDefaultStyle() {
        return styles.getDefault();
    }

    /**
     * An unknown or null id gives the default style.
     */
    public Style getStyle(String id) {
        return styles.get(id);
    }

    /**
     * Renders each style with the default font into a preview picture.
     */
    public void load(Context context, Callback callback) {
        styles.load(context, callback);
    }

    public void stop(Context context) {
        // Stops the style previews still queued. Nothing is reported after it.
        styles.cancel();
    }
}
