/*
 * Turns one widget's settings, inherited from ClockEngineData, into a RemoteViews update.
 * updateWidget attaches a tap intent chosen by the click action type. It then renders the style's
 * view with the current time, font and color into a scaled bitmap and offsets it by anchor and
 * position. The widget shows only that image.
 */
package xyz.obneza.clockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xyz.obneza.clockwidget.system.IntentFactory;
import xyz.obneza.commons.Log;

public final class ClockEngine extends ClockEngineData {

    /**
     * Maps the click action type to a PendingIntent; types other than 0 to 3 give null, as does
     * type 2 when no alarm intent is found. The widget id is the request code, so each widget
     * keeps its own PendingIntent under FLAG_UPDATE_CURRENT.
     */
    private PendingIntent createClickIntent(Context context, int appWidgetId) {
        PendingIntent clickIntent = null;
        switch (clickAction.getType()) {
            default: {
                break;
            }

            // Type 0 sends the app's update broadcast for just this widget, so a tap redraws it.
            case 0: {
                final Intent intent = new Intent("xyz.obneza.clockwidget.action.UPDATE");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                clickIntent = PendingIntent.getBroadcast(
                                context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }

            case 2: {
                final Intent intent = IntentFactory.createAlarmIntent(context);
                if (intent != null) {
                    clickIntent = PendingIntent.getActivity(context,
                                    appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            }

            // Type 3 starts the stored component as a launcher entry.
            case 3: {
                final Intent intent = new Intent(Intent.ACTION_MAIN)
                                        .addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(clickAction.getComponent());
                clickIntent = PendingIntent.getActivity(
                                context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }

            case 1: {
                final Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                clickIntent = PendingIntent.getActivity(
                                context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
        }

        return clickIntent;
    }

    /**
     * The style data is a SimpleDateFormat pattern whose output is comma-separated tag|text pairs.
     * Each pair's text goes into the TextView with that tag, which also gets the font and color;
     * output "h|09,m|41" sets the views tagged h and m to 09 and 41. Missing views are skipped. A
     * pair with no bar throws, is logged, and ends the loop.
     */
    private void applyTypeface(View v, Typeface typeface) {
        final Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat(style.getData(), Locale.US);
        final String[] holders = sdf.format(date).split(",");

        try {
            for (final String holder : holders) {
                final String[] tag_text = holder.split("\\|");

                final TextView text = (TextView) v.findViewWithTag(tag_text[0]);
                if (text != null) {
                    text.setTypeface(typeface);
                    // Alpha comes from the low 8 bits of transparency and RGB from textColor: 204
                    // and 0xFFFFFFFF give 0xCCFFFFFF.
                    text.setTextColor(((transparency << 24) & 0xFF000000)
                                        | (textColor & 0x00FFFFFF));
                    text.setText(tag_text[1]);
                }
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * Measures and lays out the view at its natural size, then draws it into a bitmap of that size
     * times scale, scaling the canvas by the same factor so the drawing fills it. A 200 by 80 view
     * at scale 1.5 gives a 300 by 120 bitmap with 16-bit ARGB_4444 pixels.
     */
    public Bitmap renderBitmap(Context context, float scale) {
        final View v = style.getView(context);

        applyTypeface(v, font.getTypeface(context));
        // Size 0 with mode UNSPECIFIED lets the view take its natural size. Layout must follow
        // before draw.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        final int w = Math.round(v.getMeasuredWidth() * scale);
        final int h = Math.round(v.getMeasuredHeight() * scale);
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap);

        canvas.scale(scale, scale);
        v.draw(canvas);

        return bitmap;
    }

    public void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        // Update clock text
        final RemoteViews views
                = new RemoteViews(context.getPackageName(), R.layout.remote_widget);
        views.setOnClickPendingIntent(R.id.background,
                                        createClickIntent(context, appWidgetId));

        final Bitmap bitmap = renderBitmap(context, scale);
        views.setImageViewBitmap(R.id.simple_clock, bitmap);

        // Shifts the image left so the anchor sits at position.x: with width 300 and x 50, center
        // gives left padding -150 + 50 = -100 and end gives -250.
        int translate = 0;
        if ("center".equals(style.getAnchor())) {
            translate = -bitmap.getWidth() / 2;
        }
        else if ("end".equals(style.getAnchor())) {
            translate = -bitmap.getWidth();
        }
        views.setViewPadding(R.id.background, translate + position.x, position.y, 0, 0);
        // A translucent black backdrop when enabled, otherwise fully transparent.
        views.setInt(R.id.background, "setBackgroundColor", (backgroundEnabled ? 0x33000000 : 0));

        // Tell the AppWidgetManager to perform an update on the current app widget
        manager.updateAppWidget(appWidgetId, views);
    }
}
