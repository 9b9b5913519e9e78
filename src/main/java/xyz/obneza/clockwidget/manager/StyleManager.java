package xyz.obneza.clockwidget.manager;

import android.content.Context;

import java.io.File;
import java.util.List;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.data.Style;

/**
 * The styles bundled in assets/styles.json, and their preview pictures for the style picker.
 */
public final class StyleManager {

    public interface Callback extends IndexingLoader.Callback<Style> {
    }

    private static final StyleManager INSTANCE = new StyleManager();

    private final IndexingLoader<Style> loader = new IndexingLoader<>();
    private List<Style> styles;
    private Style defaultStyle;
    private File previewDir;

    public static StyleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        previewDir = new File(context.getCacheDir(), "styles");
        styles = IndexingLoader.readAsset(context, "styles.json", Style.class);
        for (Style style : styles) {
            if (style.isDefault()) {
                defaultStyle = style;
            }
        }
    }

    public Style getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * An unknown or null id gives the default style.
     */
    public Style getStyle(String id) {
        for (Style style : styles) {
            if (style.getId().equals(id)) {
                return style;
            }
        }
        return defaultStyle;
    }

    /**
     * Renders each style with the default font into a preview picture.
     */
    public void load(final Context context, Callback callback) {
        loader.load(styles, new IndexingLoader.Step<Style>() {
            @Override
            public void index(Style style) throws Exception {
                ClockEngine engine = new ClockEngine();
                engine.setStyle(style);
                style.setFile(IndexingLoader.savePicture(
                        engine.renderBitmap(context, 1.0f), previewDir, style.getId()));
            }
        }, callback);
    }

    public void stop(Context context) {
        loader.cancel();
    }
}
