/*
 * Splash screen that loads a native ad and counts down five seconds before opening MainActivity,
 * or opens it at once when Skip is tapped. A Handler reposts tickRunnable every second and updates
 * the label until the count reaches zero. skipEnabled makes the timed path open MainActivity only
 * if Skip has not already done so, and onDestroy removes pending ticks.
 */
package com.ixnera.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.messengerforall.messagingpro.R;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class Splash extends AppCompatActivity {
    private NativeAdsLayout adsLayout;

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    private TextView skipView;
    /**
     * Guard shared by the Skip tap and the timer so MainActivity is opened by only one of them.
     */
    Boolean skipEnabled;
    private int countdown = 5;
    private final int tickDelayMillis = 1000;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        skipView = findViewById(R.id.myTextViewSkip);
        skipEnabled = Boolean.valueOf(false);
        skipView.setText("Skip");
        skipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                skipEnabled = Boolean.valueOf(true);
                openMainActivity();
            }
        });
        adsLayout = findViewById(R.id.myNativeAdsLayout);
        adsLayout.setOnLoadedResponse(new ResultListener() {

            @Override
            public void onSuccess() {
                adsLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure() {
                adsLayout.setVisibility(View.GONE);

            }
        });

        adsLayout.loadAd();
        // The ad view is hidden right after loading starts, and the listener shows it only when an
        // ad arrives.
        adsLayout.setVisibility(View.GONE);

        startCountdown(5);
    }

    /**
     * Shows the starting count, then schedules the first tick a second later; with 5 the label
     * reads Skip at 5, then 4, 3, 2, 1, and MainActivity opens at 0, after about five seconds.
     */
    private void startCountdown(int count) {
        this.countdown = count;
        this.skipView.setText("Skip at " + this.countdown);
        this.handler.postDelayed(this.tickRunnable, tickDelayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing tickRunnable keeps a destroyed splash, for example after Skip, from ticking on
        // or opening MainActivity a second time.
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Created while the activity is built, so ticks run on the main thread and may update the
     * label.
     */
    private Handler handler = new Handler();
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            // Each tick lowers the count first, so the label never shows 0; at zero the runnable
            // stops reposting instead of scheduling another tick.
            Splash.this.countdown = Splash.this.countdown - 1;
            if (Splash.this.countdown == 0) {
                Splash.this.handler.removeCallbacks(this);
                if (!Splash.this.skipEnabled.booleanValue()) {
                    Splash.this.skipEnabled = Boolean.valueOf(true);
                    Splash.this.openMainActivity();
                }
            } else {
                Splash.this.skipView.setText("Skip at " + Splash.this.countdown);
                Splash.this.handler.postDelayed(Splash.this.tickRunnable, Splash.this.tickDelayMillis);
            }
        }
    };
}
