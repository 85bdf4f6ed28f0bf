/*
 * Shows a loading dialog with a native ad, a title and a 0–100 progress bar, and polls every 100
 * ms on the Handler created with the dialog. While counting down, it copies the progress field,
 * which is set from outside through setProgress, into the bar. When the countdown reaches zero, it
 * checks the LoadDone flag in PrefsStore and either keeps polling or swaps the bar and title for
 * an OK button that dismisses the dialog. Polling stops when the dialog is detached from its
 * window.
 */
package com.ixnera.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class LoadingDialog extends Dialog {
    int progress;
    TextView okButton;
    Context context;
    String subtitle;
    String statusText;
    TextView titleView;
    RoundCornerProgressBar progressBar;
    private final int maxProgress = 100;
    /**
     * Ticks left before the first LoadDone check: 50 ticks of 100 ms, about 5 seconds. Each later
     * round uses 20 ticks, about 2 seconds.
     */
    private int countdown = 50;
    private Handler handler = new Handler();
    NativeAdsLayout adLayout;
    Boolean loaded = false;
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        progress = 0;
        setContentView(R.layout.loadding_server_dialog);
        adLayout = findViewById(R.id.connectNativeAdsLayout);
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setOnLoadedResponse(new ResultListener() {
            @Override
            public void onSuccess() {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
        adLayout.loadAd();
        progressBar = findViewById(R.id.process_Connecting);
        progressBar.setProgressColor(Color.parseColor("#58ad45"));
        progressBar.setProgressBackgroundColor(Color.parseColor("#808080"));
        progressBar.setMax(maxProgress);
        progressBar.setProgress(1);
        okButton = findViewById(R.id.btnOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = findViewById(R.id.dialog_title);

        // Hidden until loading finishes, so the dialog cannot be closed through it early.
        okButton.setVisibility(View.GONE);

        subtitle = "";
        statusText = "";
        // Starts the poll loop. Each run reschedules itself until the finishing branch is reached.
        handler.postDelayed(pollRunnable, 100);
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if( countdown == 0) {
                titleView.setText(context.getString(R.string.loadding));
                // Polling ends when LoadDone is already set or progress is exactly 100. A value
                // above 100 keeps polling unless LoadDone is set, and it is clamped only once that
                // happens.
                boolean done = (boolean) PrefsStore.get("LoadDone", false);
                if (!done && progress != 100){
                    countdown = 20;
                    handler.postDelayed(pollRunnable, 100);
                }
                else{
                    // Persisted, so any later dialog finishes at its first check, after about 5
                    // seconds.
                    PrefsStore.put("LoadDone", true);
                    okButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (progress > maxProgress) progress = maxProgress;
                    progressBar.setProgress(progress);
                }
            }
            else{
                progressBar.setProgress(progress);
                handler.postDelayed(pollRunnable, 100);
            }
        }
    };
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending runs so the runnable stops touching views after the dialog is gone.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    }

    /**
     * Only stores the value. The bar picks it up on the next 100 ms tick.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
