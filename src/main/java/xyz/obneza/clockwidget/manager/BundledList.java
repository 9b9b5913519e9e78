package xyz.obneza.clockwidget.manager;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.commons.utils.JsonUtils;

/**
 * A list bundled in assets as a JSON array: its default entry, a lookup by id that falls back to
 * that default, and a preview picture per entry, rendered through a ClockEngine.
 */
abstract class BundledList<T> {

    /**
     * One loader per list, so cancel stops only this list's previews.
     */
    private final IndexingLoader<T> loader = new IndexingLoader<>();
    private List<T> items;
    private T defaultItem;
    private File previewDir;

    abstract String idOf(T item);

    abstract boolean isDefault(T item);

    /**
     * Puts the item into an engine that has the defaults for everything else.
     */
    abstract void showIn(ClockEngine engine, T item);

    abstract void setPreview(T item, File file);

    void init(Context context, String name, Class<T> type) {
        previewDir = new File(context.getCacheDir(), name);
        items = readAsset(context, name + ".json", type);
        // With several entries marked default, the last one wins. With none, getDefault and the
        // fallback of get give null.
        for (T item : items) {
            if (isDefault(item)) {
                defaultItem = item;
            }
        }
    }

    T getDefault() {
        return defaultItem;
    }

    /**
     * An unknown or null id gives the default.
     */
    T get(String id) {
        for (T item : items) {
            // idOf(item) is the receiver, so every item needs an id, and a null id never matches.
            if (idOf(item).equals(id)) {
                return item;
            }
        }
        return defaultItem;
    }

    void load(final Context context, IndexingLoader.Callback<T> callback) {
        loader.load(items, new IndexingLoader.Step<T>() {
            @Override
            public void index(T item) throws Exception {
                // A fresh engine per item, so each preview shows this item over the defaults and
                // nothing from the last one.
                ClockEngine engine = new ClockEngine();
                showIn(engine, item);
                // Pictures are named by id in the list's cache dir, so a reload overwrites the
                // earlier ones.
                setPreview(item, IndexingLoader.savePicture(engine.renderBitmap(context, 1.0f), previewDir, idOf(item)));
            }
        }, callback);
    }

    void cancel() {
        loader.cancel();
    }

    /**
     * Reads a bundled JSON array, such as assets/styles.json, as plain beans.
     */
    private static <T> List<T> readAsset(Context context, String name, Class<T> type) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(name);
            ObjectMapper mapper = JsonUtils.mapper;
            return mapper.readValue(stream, mapper.getTypeFactory().constructCollectionType(List.class, type));
        } catch (IOException e) {
            // A missing or malformed asset fails init instead of leaving an empty list. Jackson's
            // parse errors are IOExceptions too.
            throw new IllegalStateException("Cannot read assets/" + name, e);
        } finally {
            // Runs on success and on failure. closeQuietly ignores the null left when open throws.
            IOUtils.closeQuietly(stream);
        }
    }
}
