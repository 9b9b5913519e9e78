package xyz.obneza.clockwidget.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

import xyz.obneza.commons.utils.BitmapUtils;
import xyz.obneza.commons.utils.JsonUtils;

/**
 * Indexes a list one item per main-thread message, so the screen stays responsive and every
 * callback arrives on the main thread: onProgress after each item, then onLoaded, or onError at
 * the first failure. cancel() drops the rest, and nothing is reported after it.
 */
public final class IndexingLoader<T> {

    public interface Callback<T> {
        void onLoaded(List<T> list);

        void onProgress(int current, int max);

        void onError(Exception e);
    }

    interface Step<T> {
        void index(T item) throws Exception;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Bumped by every load and cancel; a queued step of an older run sees the change and stops.
     */
    private int run;

    void load(final List<T> items, final Step<T> step, final Callback<T> callback) {
        final int thisRun = ++run;
        handler.post(new Runnable() {
            private int done;

            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                if (done == items.size()) {
                    callback.onLoaded(items);
                    return;
                }
                try {
                    step.index(items.get(done));
                } catch (Exception e) {
                    run++;
                    callback.onError(e);
                    return;
                }
                callback.onProgress(++done, items.size());
                handler.post(this);
            }
        });
    }

    void cancel() {
        run++;
    }

    /**
     * Reads a bundled JSON array, such as assets/styles.json, as plain beans.
     */
    static <T> List<T> readAsset(Context context, String name, Class<T> type) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(name);
            ObjectMapper mapper = JsonUtils.mapper;
            return mapper.readValue(stream, mapper.getTypeFactory().constructCollectionType(List.class, type));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read assets/" + name, e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    static File savePicture(Bitmap bitmap, File dir, String name) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, name + ".png");
        BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
        bitmap.recycle();
        return file;
    }
}
