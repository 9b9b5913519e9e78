/*
 * Settings row that edits the widget's scale in a dialog with a seek bar and a live percentage
 * label. The engine stores scale as a float factor, and the row converts it to whole percent. The
 * seek bar works on percent minus 20, so its 0..180 range covers 20% to 200%. Only the OK button
 * writes the new value back; it then refreshes the summary and notifies the change listener.
 */
package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import xyz.obneza.clockwidget.R;

public final class ScalePreference extends BasePreference {

    public ScalePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds the factor to whole percent: 1.25 gives 125 and 0.333 gives 33.
     */
    private int getScalePercent() {
        return Math.round(engine.getScale() * 100f);
    }

    private void setScalePercent(int value) {
        engine.setScale(value / 100f);
    }

    final MaterialDialog.SingleButtonCallback scaleCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            View view = dialog.getCustomView();
            if (view != null) {
                SeekBar seekBar = ButterKnife.findById(view, R.id.seek_bar);
                // Adds back the 20-point offset set in onClick, so progress 80 becomes 100% and is
                // stored as 1.0.
                int value = seekBar.getProgress() + 20;
                setScalePercent(value);
            }

            // getSummary is overridden to compute from the engine, so this stores the fresh text
            // and makes the row redraw.
            ScalePreference.this.setSummary(getSummary());
            // The engine is already updated by now; the listener only gets a null value, and its
            // return value is ignored.
            ScalePreference.this.callChangeListener(null);
            dialog.dismiss();
        }
    };

    @Override
    protected void onClick() {
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(R.string.p_scale)
                .customView(R.layout.dialog_progress, false)
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive(scaleCallback)
                .autoDismiss(true)
                .build();

        View view = dialog.getCustomView();
        if (view != null) {
            final TextView seekValue = ButterKnife.findById(view, R.id.seek_value);
            SeekBar seekBar = ButterKnife.findById(view, R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label uses the same 20-point offset as the saved value, so progress 0
                    // reads 20%.
                    String valueString = String.format(Locale.US, "%d%%", progress + 20);
                    seekValue.setText(valueString);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Max must be set before progress, or a progress above the default max of 100 would be
            // clipped. A scale of 1.0 maps to progress 80.
            seekBar.setMax(180);
            seekBar.setProgress(getScalePercent() - 20);
        }

        dialog.show();
    }

    @Override
    public CharSequence getSummary() {
        return String.format(Locale.US, "%d%%", getScalePercent());
    }

}
