/*
 * Reports whether the active network is connected by asking ConnectivityManager, and pushes
 * changes to listeners. The first added listener registers a network callback and removing the
 * last one unregisters it; the callback's events are moved onto the main thread, where each
 * listener hears the current state.
 */
package com.elberex.core.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * Whether the device has a network connection now.
 */
public class NetworkStateProvider {

    private final Context context;
    /**
     * Copy-on-write, so the posted loop walks a snapshot and a listener may remove itself while
     * being told.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyListeners();
        }

        @Override
        public void onLost(Network network) {
            notifyListeners();
        }
    };

    @Inject
    public NetworkStateProvider(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service and no active network both read as not connected.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnectedWifi() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The listener hears each change on the main thread. The network is followed only while
     * someone listens.
     */
    public void addListener(NetworkStateListener listener) {
        if (listeners.isEmpty()) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        }
        listeners.add(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        // Unregistering only when a removal happened keeps an unknown listener from unregistering
        // a callback that is not registered, which ConnectivityManager rejects with an exception.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .unregisterNetworkCallback(callback);
        }
    }

    private void notifyListeners() {
        handler.post(() -> {
            // The state is read when the post runs, not taken from the event, so losing one
            // network while another stays active reports true.
            boolean connected = isConnected();
            for (NetworkStateListener listener : listeners) listener.onNetworkStateChanged(connected);
        });
    }
}
