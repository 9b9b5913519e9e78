package xyz.obneza.clockwidget.manager;

import android.content.Context;

import java.io.File;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.data.Font;

/**
 * The fonts bundled in assets/fonts.json, and their preview pictures for the font picker.
 */
public final class FontManager {

    public interface Callback extends IndexingLoader.Callback<Font> {
    }

    private static final FontManager INSTANCE = new FontManager();

    /**
     * Previews are set on the same Font objects that getFont returns, so callers see the file once
     * it is saved.
     */
    private final BundledList<Font> fonts = new BundledList<Font>() {
        @Override
        String idOf(Font font) {
            return font.getId();
        }

        @Override
        boolean isDefault(Font font) {
            return font.isDefault();
        }

        @Override
        void showIn(ClockEngine engine, Font font) {
            // Only the font is set, so the rest of the preview comes from the engine's defaults.
            engine.setFont(font);
        }

        @Override
        void setPreview(Font font, File file) {
            font.setFile(file);
        }
    };

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Reads assets/fonts.json. The previews go into a fonts dir in the cache dir.
        fonts.init(context, "fonts", Font.class);
    }

    public Font getDefaultFont() {
        return fonts.getDefault();
    }

    /**
     * An unknown or null id gives the default font.
     */
    public Font getFont(String id) {
        return fonts.get(id);
    }

    /**
     * Renders the default style in each font into a preview picture.
     */
    public void load(Context context, Callback callback) {
        fonts.load(context, callback);
    }

    public void cancel() {
        // Stops the previews still queued. Those already saved keep their files.
        fonts.cancel();
    }
}
