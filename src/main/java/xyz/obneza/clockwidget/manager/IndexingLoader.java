package xyz.obneza.clockwidget.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import xyz.obneza.commons.utils.BitmapUtils;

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

    /**
     * Bound to the main looper, so steps and callbacks run there whichever thread calls load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Bumped by every load and cancel; a queued step of an older run sees the change and stops.
     */
    private int run;

    void load(final List<T> items, final Step<T> step, final Callback<T> callback) {
        // The run number is taken first, so a later load or cancel makes this run's queued step
        // stale.
        final int thisRun = ++run;
        handler.post(new Runnable() {
            private int done;

            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                // An empty list goes straight to onLoaded, with no onProgress.
                if (done == items.size()) {
                    callback.onLoaded(items);
                    return;
                }
                try {
                    step.index(items.get(done));
                } catch (Exception e) {
                    // Nothing is reposted after an error, so onLoaded never follows onError.
                    run++;
                    callback.onError(e);
                    return;
                }
                // Reported before reposting. Three items give 1/3, 2/3, 3/3, and onLoaded comes on
                // a fourth message.
                callback.onProgress(++done, items.size());
                handler.post(this);
            }
        });
    }

    void cancel() {
        run++;
    }

    static File savePicture(Bitmap bitmap, File dir, String name) throws IOException {
        // An existing dir is reused. A path that cannot be made a dir fails the step.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // A name of x gives dir/x.png. An existing picture of that name is overwritten.
        File file = new File(dir, name + ".png");
        BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
        // The bitmap is recycled here, so a caller must not draw it after saving.
        bitmap.recycle();
        return file;
    }
}
