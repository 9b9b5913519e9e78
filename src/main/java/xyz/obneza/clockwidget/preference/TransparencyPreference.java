/*
 * Settings row that edits the widget's transparency in a seek-bar dialog. The engine keeps the
 * value on a 0..255 scale, while the row shows and edits whole percent. The seek bar holds percent
 * minus 5, so its 0..95 range covers 5% to 100%. Confirming with OK converts the value back to
 * 0..255, stores it, refreshes the summary and notifies the change listener.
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

public final class TransparencyPreference extends BasePreference {
   public TransparencyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getTransparencyPercent() {
        // Scales 0..255 to percent with rounding: 128 gives 50.2, shown as 50.
        return Math.round(engine.getTransparency() * 100f / 255f);
    }

    private void setTransparencyPercent(int percent) {
        // Inverse of the mapping above. 50% gives 127.5, rounded to 128, so 128 survives a round
        // trip; 5% gives 13 and 100% gives 255.
        int value = Math.round(percent * 255f / 100f);
        engine.setTransparency(value);
    }

    final MaterialDialog.SingleButtonCallback transparencyCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            View view = dialog.getCustomView();
            if (view != null) {
                SeekBar seekBar = ButterKnife.findById(view, R.id.seek_bar);
                // Adds back the 5-point offset, so progress 45 stores 50%, which is 128.
                int value = seekBar.getProgress() + 5;
                setTransparencyPercent(value);
            }

            TransparencyPreference.this.setSummary(getSummary());
            // The engine is already updated; the listener receives only null, and its return value
            // is ignored.
            TransparencyPreference.this.callChangeListener(null);
            dialog.dismiss();
        }
    };

    @Override
    protected void onClick() {
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(R.string.p_transparency)
                .customView(R.layout.dialog_progress, false)
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive(transparencyCallback)
                .autoDismiss(true)
                .build();

        View view = dialog.getCustomView();
        if (view != null) {
            final TextView seekValue = ButterKnife.findById(view, R.id.seek_value);
            SeekBar seekBar = ButterKnife.findById(view, R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label carries the same 5-point offset as the saved value, so progress 0
                    // reads 5%.
                    String valueString = String.format(Locale.US, "%d%%", progress + 5);
                    seekValue.setText(valueString);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Max is set before progress so setProgress is not clamped to the default 100. A
            // stored value under 12 rounds below 5%, which gives a negative progress that the seek
            // bar clamps to 0.
            seekBar.setMax(95);
            seekBar.setProgress(getTransparencyPercent() - 5);
        }

        dialog.show();
    }

    @Override
    public CharSequence getSummary() {
        return String.format(Locale.US, "%d%%", getTransparencyPercent());
    }
}
