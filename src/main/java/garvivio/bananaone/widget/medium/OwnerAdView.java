/*
 * Shows one house campaign inside the inherited card layout. inflateLayout parses the stored
 * campaign list on a background thread. Then, on the main thread, it either reports failure or
 * binds one campaign chosen by AdChooser and reports success. Binding picks a small or large
 * layout from the style's ad type and loads images with Picasso. For large ads it also tints a
 * background view with a color taken from the feature image. The listener must be set before
 * inflateLayout, because failure is reported synchronously when init is not done.
 */
package garvivio.bananaone.widget.medium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.request.CampaignParser;
import garvivio.bananaone.request.Constants;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;
import garvivio.bananaone.widget.medium.nativead.NativeAdStyle;
import garvivio.bananaone.widget.medium.nativead.NativeAdType;
import garvivio.bananaone.widget.medium.nativead.NativeAdView;
import garvivio.bananaone.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class OwnerAdView extends NativeAdView {

    /**
     * A new task is created on each inflateLayout call; the field keeps the latest one.
     */
    private AsyncTask<Void, Void, List<ServerConfig>> loadTask;
    private Target paletteTarget;

    public OwnerAdView(Context context, NativeAdStyle style) {
        super(context);
        if (style != null)
            this.style = style;
        this.style.applyDefaults(context);
    }


    public void inflateLayout() {
        // The view stays hidden until onPostExecute finds campaigns to bind.
        setVisibility(GONE);
        if (PrefsStore.getInstance(context).isInitDone()) {
            loadTask = new AsyncTask<Void, Void, List<ServerConfig>>() {
                @Override
                protected List<ServerConfig> doInBackground(Void... params) {
                    try {
                        // A parse error becomes null, which onPostExecute treats the same as an
                        // empty list.
                        return CampaignParser.parseCampaigns(context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List<ServerConfig> data) {
                    super.onPostExecute(data);
                    // The owner-native flag is checked again here, after parsing, so it can still
                    // block display; data is non-empty whenever bindAds is reached.
                    if (data == null || data.size() == 0 || prefs.getOwnerNativeEnable() == 0) {
                        setVisibility(View.GONE);
                        if (loadListener != null) {
                            loadListener.onFailure();
                        }
                    } else {
                        setVisibility(View.VISIBLE);
                        bindAds(data);
                        if (loadListener != null) {
                            loadListener.onSuccess();
                        }
                    }
                }
            };
            // The thread-pool executor lets this parse run alongside other AsyncTasks instead of
            // waiting on the default serial queue.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (loadListener != null) {
            loadListener.onFailure();
        }
    }

    private void bindAds(final List<ServerConfig> campaigns) {
        adUnitLayout.removeAllViews();
        View adView;
        // Only NATIVE_BANNER gets the small layout; every other type gets the large one.
        if (style.getAdType() == NativeAdType.NATIVE_BANNER) {
            adView = inflater.inflate(R.layout.native_layout_small_owner, null);
        } else {
            adView = inflater.inflate(R.layout.native_layout_large_owner, null);
        }
        adUnitLayout.removeAllViews();
        adUnitLayout.addView(adView);

        // The bounds are 0 and size-1, for example 0 and 2 for three campaigns, so the index is
        // always taken within the list.
        int index = AdChooser.randomInRange(0, campaigns.size() - 1);

        RoundedImageView imageIcon = adView.findViewById(R.id.myImageViewIcon);
        TextView title = adView.findViewById(R.id.myTextViewAdsTitle);
        TextView body = adView.findViewById(R.id.myTextViewAdsBody);
        Button buttonAction = adView.findViewById(R.id.myButtonAction);
        final ServerConfig config = campaigns.get(index);

        // The icon URL is read from getIcon; an empty value leaves the layout's own image in
        // place.
        if (config.getIcon() != null && !config.getIcon().isEmpty()) {
            Picasso.with(context).load(config.getIcon()).
                    placeholder(R.drawable.ic_loading_small).error(R.drawable.ic_loading_small)
                    .into(imageIcon);
        }

        // Only NATIVE_LARGE binds the feature image, rating and feature click; the large layout is
        // also used for other types but leaves those views as inflated.
        if (style.getAdType() == NativeAdType.NATIVE_LARGE) {
            ImageView imageFeature = adView.findViewById(R.id.myImageViewFeature);
            final View viewBg = adView.findViewById(R.id.myViewBg);
            RatingBar ratingBar = adView.findViewById(R.id.ad_stars);
            // With no image URL, the feature image and background keep their layout defaults, but
            // the rating and click handler are still set.
            if (config.getImage() != null && !config.getImage().isEmpty()) {
                Picasso.with(context).load(config.getImage()).
                        placeholder(R.drawable.bg_loading_full).error(R.drawable.bg_loading_full)
                        .into(imageFeature);
                // A second load of the same URL feeds a Palette so that the background takes a
                // color from the image.
                // Picasso holds a Target weakly; the field keeps it until the image arrives.
                Picasso.with(context).load(config.getImage()).into(paletteTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Runs once the bitmap arrives, which can be after bindAds has returned.
                        viewBg.setBackgroundColor(extractVibrantColor(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
            }
            // The rating is set whether or not an image was loaded.
            ratingBar.setRating(config.getRating());
            imageFeature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdLink(config.getLink());
                }
            });
        }
        title.setText(config.getTitle());
        body.setText(config.getDescription());
        buttonAction.setText(config.getAction());

        // The button opens the same link as the feature image, so both taps lead to one
        // destination.
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(config.getLink());
            }
        });

        // The style's colors and radius are applied after content is bound, on whichever layout
        // was inflated.
        title.setTextColor(style.getTitleColor());
        cardView.setCardBackgroundColor(style.getBackgroundColor());
        cardView.setRadius(style.getCornerRadius());
        body.setTextColor(style.getBodyColor());
        buttonAction.getBackground().setColorFilter(
                style.getCtaColor().getDefaultColor(), PorterDuff.Mode.SRC_IN);
        buttonAction.setTextColor(style.getCtaTextColor());
    }

    /**
     * Palette runs synchronously on the loaded bitmap; when the bitmap has no vibrant swatch, the
     * fixed fallback color is returned.
     */
    private int extractVibrantColor(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        return palette.getVibrantColor(Color.parseColor("#403f4d"));
    }

    public void openAdLink(String link) {
        // String.replace swaps every occurrence, so a link such as "x?s={SOURCE}&t={SOURCE}"
        // becomes "x?s=1&t=1" before {ADS_TYPE} is filled.
        link = link.replace("{SOURCE}", "1");
        link = link.replace("{ADS_TYPE}", Constants.nativeType);
        AppUtils.openLink(context, link);
    }

    /**
     * Must be set before inflateLayout, because the skipped-init branch reports failure
     * synchronously.
     */
    public void setOnLoadedResponse(ResultListener loadListener) {
        this.loadListener = loadListener;
    }
}
