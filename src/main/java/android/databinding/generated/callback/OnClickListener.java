package android.databinding.generated.callback;

import android.view.View;

/**
 * What the data-binding compiler writes for a layout's click handler: hands the click and its
 * source id to the binding.
 */
public final class OnClickListener implements View.OnClickListener {
    private final Listener listener;
    /**
     * Passed back with every click, so one Listener can tell its click sources apart.
     */
    private final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // The binding gets the view that was clicked along with the id.
        listener._internalCallbackOnClick(sourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
