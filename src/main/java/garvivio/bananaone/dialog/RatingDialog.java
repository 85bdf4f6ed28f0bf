package garvivio.bananaone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.FEmptyActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

/**
 * The exit dialog: a rating bar, a native ad slot (exit placement) and Rate, Exit and Cancel.
 */
public class RatingDialog extends Dialog implements View.OnClickListener {

    public enum RatingType {
        TYPE_1
    }

    private Activity activity;
    private NativeAdsLayout adsLayout;
    /**
     * Set once an ad loads and never cleared, so later shows do not load again.
     */
    private boolean adLoaded = false;

    public RatingDialog(Activity activity, RatingType type) {
        super(activity, R.style.FullDialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);

        findViewById(R.id.myButtonRate).setOnClickListener(this);
        findViewById(R.id.myButtonExit).setOnClickListener(this);
        findViewById(R.id.myButtonCancel).setOnClickListener(this);

        adsLayout = findViewById(R.id.myNativeAdsLayoutExit);
        adsLayout.setExit(true);
        adsLayout.setOnLoadedResponse(new ResultListener() {
            @Override
            public void onSuccess() {
                adLoaded = true;
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                adsLayout.setVisibility(View.GONE);
            }
        });
        // Hidden until the load reports success, so an empty slot takes no room.
        adsLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the ad slot on each show until an ad has loaded, since the settings may arrive after
     * the dialog was built.
     */
    @Override
    public void show() {
        super.show();
        if (!adLoaded) {
            // After a failure adLoaded stays false, so the next show tries again.
            adsLayout.loadAd();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myButtonRate) {
            // Each button dismisses first, so the dialog is not left showing over what comes next.
            dismiss();
            AppUtils.openPlayStore(activity, activity.getPackageName());
        } else if (id == R.id.myButtonExit) {
            dismiss();
            // FEmptyActivity finishes the whole task, so the app closes.
            activity.startActivity(new Intent(activity, FEmptyActivity.class));
        } else if (id == R.id.myButtonCancel) {
            dismiss();
        }
    }
}
