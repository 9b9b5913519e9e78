package xyz.obneza.clockwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: does what Android would do for the app, with Robolectric as the host. It binds one
 * widget to ClockProvider and sends its update, opens MainActivity for that widget, and writes what
 * the widget and the screen show to target/widget.png and target/screen.png. Its name keeps it out
 * of the plain test run; the README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp extends AppTestSupport {

    @Test
    public void launch() throws IOException {
        int appWidgetId = 1;
        addWidgets(appWidgetId);
        FrameLayout home = new FrameLayout(app());
        home.setBackgroundColor(0xFF37474F);
        // The widget gets the same 720 by 320 size that write measures, so the picture holds the
        // widget on its dark backdrop with no margin.
        home.addView(widgetView(appWidgetId), new FrameLayout.LayoutParams(720, 320));
        write(home, 720, 320, "widget.png");

        // The decor view keeps the size the qualifiers give the screen, and write measures it
        // exactly at that size.
        View screen = open(appWidgetId).get().getWindow().getDecorView();
        write(screen, screen.getWidth(), screen.getHeight(), "screen.png");
    }

    private static void write(View view, int width, int height, String name) throws IOException {
        // A view outside a window is never laid out for us; without measure and layout it would
        // draw at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
