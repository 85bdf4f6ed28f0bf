/*
 * onCreate first resets the close flag, then adds two windows of one type through the same
 * WindowManager. The gradient's two colours and alphas come from ThemeConfig and are combined by
 * withAlpha. onDestroy removes whichever windows are still held. Only the close window takes
 * touches, because the mask window carries FLAG_NOT_TOUCHABLE.
 */
package com.ixnera.messenger;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnera.messenger.util.PrefsStore;

/**
 * Lays a full-screen, touch-through gradient over every app, with a small close control in its
 * own window; closing sets "CloseMask" and tells MainActivity through "com.floatmask.service".
 */
public class FloatMaskView extends Service {
    private WindowManager windowManager;
    private View maskView;
    private ImageView closeView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A close asked for by an earlier mask must not uncheck the switch of this one.
        PrefsStore.put("CloseMask", false);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // On Android 8.0 (API 26) and later, app overlay windows must use
        // TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is kept for older releases only.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        ThemeConfig theme = new ThemeConfig();
        maskView = new View(this);
        maskView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                withAlpha(theme.startColor, theme.startAlpha), withAlpha(theme.endColor, theme.endAlpha)}));
        // NOT_TOUCHABLE and NOT_FOCUSABLE pass every touch and key to the apps beneath.
        // LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the gradient cover the whole display, bars
        // included.
        WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(maskView, maskParams);

        closeView = new ImageView(this);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setContentDescription("Close");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the broadcast because apply updates the in-memory
                // value at once, so a receiver that reads CloseMask already sees true.
                PrefsStore.put("CloseMask", true);
                sendBroadcast(new Intent("com.floatmask.service"));
                stopSelf();
            }
        });
        // Without NOT_TOUCHABLE this window takes taps on the icon. NOT_FOCUSABLE still leaves the
        // keys, back included, with the app underneath.
        WindowManager.LayoutParams closeParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        windowManager.addView(closeView, closeParams);
    }

    /**
     * Keeps the RGB of the parsed colour and replaces its alpha byte; alpha is taken as 0 to 1.
     * Example: "#FF0000" with 0.5 gives round(127.5) = 128 = 0x80, so the result is 0x80FF0000.
     */
    private static int withAlpha(String color, float alpha) {
        return (Math.round(alpha * 255) << 24) | (Color.parseColor(color) & 0xFFFFFF);
    }

    @Override
    public void onDestroy() {
        // Each field is nulled after removal, so a second pass does not remove the same view
        // again.
        if (maskView != null) {
            windowManager.removeView(maskView);
            maskView = null;
        }
        if (closeView != null) {
            windowManager.removeView(closeView);
            closeView = null;
        }
        super.onDestroy();
    }
}
