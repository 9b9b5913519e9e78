package xyz.obneza.clockwidget.manager;

import android.content.Context;

import java.io.File;
import java.util.List;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.data.Font;

/**
 * The fonts bundled in assets/fonts.json, and their preview pictures for the font picker.
 */
public final class FontManager {

    public interface Callback extends IndexingLoader.Callback<Font> {
    }

    private static final FontManager INSTANCE = new FontManager();

    private final IndexingLoader<Font> loader = new IndexingLoader<>();
    private List<Font> fonts;
    private Font defaultFont;
    private File previewDir;

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        previewDir = new File(context.getCacheDir(), "fonts");
        fonts = IndexingLoader.readAsset(context, "fonts.json", Font.class);
        for (Font font : fonts) {
            if (font.isDefault()) {
                defaultFont = font;
            }
        }
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * An unknown or null id gives the default font.
     */
    public Font getFont(String id) {
        for (Font font : fonts) {
            if (font.getId().equals(id)) {
                return font;
            }
        }
        return defaultFont;
    }

    /**
     * Renders the default style in each font into a preview picture.
     */
    public void load(final Context context, Callback callback) {
        loader.load(fonts, new IndexingLoader.Step<Font>() {
            @Override
            public void index(Font font) throws Exception {
                ClockEngine engine = new ClockEngine();
                engine.setFont(font);
                font.setFile(IndexingLoader.savePicture(
                        engine.renderBitmap(context, 1.0f), previewDir, font.getId()));
            }
        }, callback);
    }

    public void cancel() {
        loader.cancel();
    }
}
