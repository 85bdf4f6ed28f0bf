/*
 * Builds and shows a two-button AlertDialog from the given texts; each button runs its own
 * callback, if one was passed, through Callback.onComplete.
 */
package garvivio.bananaone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import garvivio.bananaone.listener.Callback;

/**
 * Plain confirmation dialogs.
 */
public class DialogHelper {

    public static void showConfirmDialog(Activity activity, String message, String title,
                                         String positive, String negative,
                                         final Callback onPositive, final Callback onNegative) {
        // The activity owns the dialog's window, so it must still be running when this is called.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed: the button then just closes the dialog,
                        // since AlertDialog buttons dismiss it after their listener runs.
                        if (onPositive != null) {
                            onPositive.onComplete();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.onComplete();
                        }
                    }
                })
                .show();
    }
}
