// Stand-in for the Play billing helper's receiver of "purchases updated" broadcasts (the Play
// billing service cannot be had here): it hands each broadcast to its listener.
package xyz.obneza.clockwidget.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void onBroadcastReceived();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastReceived();
    }
}
