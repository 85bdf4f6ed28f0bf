/*
 * Keeps one instance tied to the application context and shows a short toast with it.
 */
package garvivio.bananaone.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastHelper {

    private static ToastHelper instance;
    private Context context;

    public static ToastHelper getInstance(Context context) {
        // Holding the application context rather than the caller's keeps the singleton from
        // holding on to an activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ToastHelper(appContext);
        }
        return instance;
    }

    private ToastHelper(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
