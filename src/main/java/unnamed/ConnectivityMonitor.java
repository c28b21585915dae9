package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Monitors the connection of the device and broadcasts a custom action "com.braverex.bms.action.CONNECTIVITY_CHANGE".
 * This action includes an Intent Extra that contains "noConnectivity" flag with current network status.
 */
public class ConnectivityMonitor {

    /**
     * Custom action sent by this class. Its EXTRA_NO_CONNECTIVITY extra is true when there is no
     * connection.
     */
    private static final String CONNECTIVITY_CHANGE = "com.braverex.bms.action.CONNECTIVITY_CHANGE";
    public static ConnectivityMonitor instance;

    public ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;

    /**
     * This receives the standard action handled in API < 21.
     */
    public BroadcastReceiver connectivityReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(@NonNull Context context, @NonNull Intent intent) {
                    final boolean noConnection =
                            intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                    if (noConnection) {
                        context.sendBroadcast(createConnectivityIntent(false));
                    } else {
                        context.sendBroadcast(createConnectivityIntent(true));
                    }
                }
            };

    /**
     * Registers to monitor the device internet connectivity status.
     *
     * @param context  The Context used register the necessary receivers or callbacks.
     * @param receiver The broadcast receiver that will listen to the Connectivity action
     *                 "com.braverex.bms.action.CONNECTIVITY_CHANGE"
     */
    public void startMonitoring(final Context context, final BroadcastReceiver receiver) {

        // The caller's receiver is registered before any status is sent, so it also gets the
        // immediate broadcast at the end of this method.
        context.registerReceiver(receiver, new IntentFilter(CONNECTIVITY_CHANGE));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before LOLLIPOP, listen for the system connectivity broadcast
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkRequest.Builder builder = new NetworkRequest.Builder();

            // Each callback reports one network becoming available or lost, and sends the matching
            // custom broadcast through the captured context.
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    context.sendBroadcast(createConnectivityIntent(true));
                }

                @Override
                public void onLost(Network network) {
                    NetworkInfo remaining = connectivityManager.getActiveNetworkInfo();
                    context.sendBroadcast(createConnectivityIntent(remaining != null && remaining.isConnected()));
                }
            };

            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);

            // Broadcast the current connectivity status right away
            boolean isWifiConnected = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network, meaning none at all, counts as disconnected.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                isWifiConnected = true;
            }

            if (isWifiConnected) {
                context.sendBroadcast(createConnectivityIntent(true));
            } else {
                context.sendBroadcast(createConnectivityIntent(false));
            }
        }
    }

    @NonNull
    public final Intent createConnectivityIntent(boolean isConnected) {
        Intent intent = new Intent();
        intent.setAction(CONNECTIVITY_CHANGE);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !isConnected);

        return intent;
    }
}
