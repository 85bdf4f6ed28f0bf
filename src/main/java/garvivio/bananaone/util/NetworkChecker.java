/*
 * Keeps one instance bound to the application context and answers whether the active network
 * reports itself connected.
 */
package garvivio.bananaone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {

    private static NetworkChecker instance;
    private Context context;

    public static NetworkChecker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The instance is rebuilt when a different application object asks, comparing contexts by
        // identity.
        if (instance == null || instance.context != appContext) {
            instance = new NetworkChecker(appContext);
        }
        return instance;
    }

    private NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as not connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
