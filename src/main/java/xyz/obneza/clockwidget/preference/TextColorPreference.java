/*
 * Settings row that picks the widget's text color. A swatch chooser opens first, and its More
 * colors button opens a free color picker seeded with the chooser's current selection. Both
 * dialogs are rebuilt on every click and kept in fields, because the button callbacks read the
 * selected color from them. Either apply path writes the color to the engine, refreshes the hex
 * summary and notifies the change listener.
 */
package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.color.ColorChooserDialog;
import xyz.obneza.clockwidget.color.ColorPickerDialog;

public final class TextColorPreference extends BasePreference {
    private ColorChooserDialog colorChooserDialog;
    private ColorPickerDialog colorPickerDialog;

    public TextColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The chooser is not dismissed here, so it stays open under the picker until the picker's OK
     * button closes it.
     */
    final MaterialDialog.SingleButtonCallback openPickerCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            int initialColor = colorChooserDialog.getSelectedColor();
            colorPickerDialog = new ColorPickerDialog(TextColorPreference.this.getContext(), initialColor) {
                @Override
                protected MaterialDialog.Builder createDialogBuilder(Context context) {
                    return super.createDialogBuilder(context)
                            .autoDismiss(true)
                            .onPositive(applyPickerCallback);
                }
            };
            colorPickerDialog.getDialog().show();
        }
    };

    final MaterialDialog.SingleButtonCallback cancelCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    };

    /**
     * Applies the chooser's swatch directly, without going through the picker.
     */
    final MaterialDialog.SingleButtonCallback applyColorCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            int color = colorChooserDialog.getSelectedColor();
            engine.setTextColor(color);

            TextColorPreference.this.setSummary(getSummary());
            // The engine already holds the new color; the listener gets only a null value, and its
            // return value is ignored.
            TextColorPreference.this.callChangeListener(null);
            dialog.dismiss();
        }
    };

    final MaterialDialog.SingleButtonCallback applyPickerCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            int color = colorPickerDialog.getColor();
            engine.setTextColor(color);

            TextColorPreference.this.setSummary(getSummary());
            TextColorPreference.this.callChangeListener(null);
            // The picker closes itself through auto-dismiss; the chooser left open behind it is
            // closed here.
            colorChooserDialog.getDialog().dismiss();
        }
    };

    @Override
    protected void onClick() {
        int color = engine.getTextColor();
        colorChooserDialog = new ColorChooserDialog(getContext(), color) {
            @Override
            protected MaterialDialog.Builder createDialogBuilder(Context context) {
                // With auto-dismiss off, the chooser closes only where a callback calls dismiss:
                // cancel and OK do, and the neutral button does not.
                return super.createDialogBuilder(context)
                        .title(R.string.color_chooser_title)
                        .neutralText(R.string.color_chooser_more_colors)
                        .autoDismiss(false)
                        .onNeutral(openPickerCallback)
                        .onNegative(cancelCallback)
                        .onPositive(applyColorCallback);
            }
        };

        colorChooserDialog.getDialog().show();
    }

    @Override
    public CharSequence getSummary() {
        int color = engine.getTextColor();
        // Alpha is masked off so only RGB shows: 0x80336699 gives #336699.
        return String.format(Locale.US, "#%06X", (0xFFFFFF & color));
    }

}
