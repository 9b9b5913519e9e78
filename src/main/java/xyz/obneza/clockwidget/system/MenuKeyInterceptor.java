/*
 * Hooks the window of an AppCompat activity so that the hardware Menu key reaches the activity's
 * own key dispatch first. install reads the activity's private delegate and that delegate's window
 * field by reflection, then wraps the window's existing callback. All other keys, and any Menu
 * press the activity does not consume, go on to the wrapped callback unchanged.
 */
package xyz.obneza.clockwidget.system;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class MenuKeyInterceptor {

    public static void install(AppCompatActivity activity) {
        try {
            Window window = getWindow(activity);
            Window.Callback wrapped = window.getCallback();
            window.setCallback(new CustomWindowCallback(wrapped, activity));
        } catch (Exception e) {
            // reflection failed; the window callback stays unchanged
        }
    }

    private static class CustomWindowCallback extends WindowCallbackWrapper {
        /**
         * Held weakly so the callback installed on the window does not keep the activity alive;
         * once the activity is collected, every event goes straight to the wrapped callback.
         */
        private WeakReference<AppCompatActivity> activityRef;

        public CustomWindowCallback(Window.Callback callback, AppCompatActivity activity) {
            super(callback);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            AppCompatActivity activity = activityRef.get();
            if (activity != null) {
                boolean isOverflowMenu = (event.getKeyCode() == KeyEvent.KEYCODE_MENU);
                if (isOverflowMenu && activity.dispatchKeyEvent(event)) {
                    return true;
                }
            }

            return super.dispatchKeyEvent(event);
        }
    }

    private static Window getWindow(AppCompatActivity activity) throws IllegalAccessException, NoSuchFieldException {
        Object delegate = getDelegate(activity);
        Field field;

        // The window field sits two class levels above the delegate's own class on Honeycomb and
        // later, and one level above on older versions. Any other layout throws, and install gives
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            field = delegate.getClass().getSuperclass().getSuperclass().getDeclaredField("mWindow");
        } else {
            field = delegate.getClass().getSuperclass().getDeclaredField("mWindow");
        }

        field.setAccessible(true);
        return (Window) field.get(delegate);
    }

    private static Object getDelegate(AppCompatActivity activity) throws IllegalAccessException, NoSuchFieldException {
        Field delegate = AppCompatActivity.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        return delegate.get(activity);
    }
}
