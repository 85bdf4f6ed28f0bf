/*
 * The constructor wires each of the six network entries, and the button inside each, to share. It
 * then fills the recommend list once with a RecommendCard per campaign that AppUtils reports.
 * share maps the clicked id to a ShareHelper method, passing the MIME type and path given at
 * construction, and then closes the dialog.
 */
package garvivio.bananaone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.helpers.ShareHelper;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.widget.RecommendCard;

/**
 * Shares one file to a chosen network through ShareHelper, and lists the campaigns not installed
 * below the networks.
 */
public class ShareDialog extends Dialog {

    public enum ContentType {
        VIDEO("video/*");

        final String mimeType;

        ContentType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /**
     * Each id must name an entry in dialog_share that contains a myButtonActionShare child.
     * Otherwise findViewById returns null and setting its listener throws.
     */
    private static final int[] shareIds = {R.id.shareFacebook, R.id.shareMessenger, R.id.shareWhatsApp,
            R.id.shareInstagram, R.id.shareTwitter, R.id.shareMore};

    private ContentType contentType;
    private String path;
    private ShareHelper shareHelper;

    public ShareDialog(Activity activity, ContentType contentType, String path) {
        super(activity, R.style.FullDialog);
        this.contentType = contentType;
        this.path = path;
        shareHelper = ShareHelper.getInstance(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);

        // id is final, so each listener captures its own network id.
        for (final int id : shareIds) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(id);
                }
            };
            // The entry's own button takes the touches on it, so both listen.
            View entry = findViewById(id);
            entry.setOnClickListener(listener);
            entry.findViewById(R.id.myButtonActionShare).setOnClickListener(listener);
        }
        findViewById(R.id.myButtonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout recommendList = findViewById(R.id.shareRecommendList);
        // The list is filled only here, so campaigns that arrive after the dialog is built are not
        // shown. The cast throws ClassCastException if the application is not a MainApplication2.
        for (ServerConfig item : AppUtils.getAvailableCampaigns((MainApplication2) activity.getApplication())) {
            recommendList.addView(new RecommendCard(activity, item));
        }
    }

    private void share(int id) {
        String type = contentType.mimeType;
        if (id == R.id.shareFacebook) {
            shareHelper.shareFacebook(type, path);
        } else if (id == R.id.shareMessenger) {
            shareHelper.shareMessenger(type, path);
        } else if (id == R.id.shareWhatsApp) {
            shareHelper.shareWhatsApp(type, path);
        } else if (id == R.id.shareInstagram) {
            shareHelper.shareInstagram(type, path);
        } else if (id == R.id.shareTwitter) {
            shareHelper.shareTwitter(type, path);
        } else if (id == R.id.shareMore) {
            // The "more" entry goes to shareAppLink.
            shareHelper.shareAppLink(type, path);
        }
        // Reached for every id, so any click closes the dialog even when no branch matched.
        dismiss();
    }
}
