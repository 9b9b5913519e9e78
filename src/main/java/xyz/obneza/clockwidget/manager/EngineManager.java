package xyz.obneza.clockwidget.manager;

import android.content.Context;
import android.util.SparseArray;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.system.JsonModule;
import xyz.obneza.commons.Log;
import xyz.obneza.commons.utils.JsonUtils;

/**
 * The engine of each widget id, kept in the app's files dir as a JSON array. Style and Font are
 * written by id and ClickAction by type and component (JsonModule); JsonModule goes on a copy of
 * the shared mapper so the bundled style and font lists still read as plain beans.
 */
public final class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    private final SparseArray<ClockEngine> engines = new SparseArray<>();
    private ObjectMapper mapper;
    private File file;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mapper = JsonUtils.mapper.copy();
        JsonModule.registerModule(mapper);
        file = new File(context.getFilesDir(), "engines.json");

        // Cleared first, so a second init reloads from disk instead of merging with the engines
        // already held.
        engines.clear();
        if (file.exists()) {
            try {
                List<ClockEngine> saved = mapper.readValue(file,
                        mapper.getTypeFactory().constructCollectionType(List.class, ClockEngine.class));
                for (ClockEngine engine : saved) {
                    // Keyed by the id saved inside each engine. Two engines with the same id leave
                    // the later one.
                    engines.put(engine.getAppWidgetId(), engine);
                }
            } catch (IOException e) {
                // An unreadable file is logged and the app starts with no engines. The next save
                // overwrites the file.
                Log.logException(e);
            }
        }
    }

    /**
     * Never null: an id without an engine gets a new default one, kept from then on.
     */
    public ClockEngine getEngine(int appWidgetId) {
        ClockEngine engine = engines.get(appWidgetId);
        if (engine == null) {
            engine = new ClockEngine();
            putEngine(appWidgetId, engine);
        }
        return engine;
    }

    public void putEngine(int appWidgetId, ClockEngine engine) {
        // The id is written into the engine as well, because save writes only the engines and init
        // keys them by that field.
        engine.setAppWidgetId(appWidgetId);
        engines.put(appWidgetId, engine);
    }

    public void removeEngine(int appWidgetId) {
        engines.remove(appWidgetId);
    }

    public void changeEngineId(int oldId, int newId) {
        // An unknown oldId does nothing. An engine already held at newId is replaced.
        ClockEngine engine = engines.get(oldId);
        if (engine != null) {
            engines.remove(oldId);
            putEngine(newId, engine);
        }
    }

    public void save() {
        List<ClockEngine> list = new ArrayList<>();
        // SparseArray keeps its keys sorted, so the file lists the engines in widget-id order.
        for (int i = 0; i < engines.size(); i++) {
            list.add(engines.valueAt(i));
        }
        try {
            mapper.writeValue(file, list);
        } catch (IOException e) {
            // A failed write is only logged. The engines in memory stay as they are.
            Log.logException(e);
        }
    }
}
