package garvivio.bananaone.widget.medium.nativead;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.res.R;
import garvivio.bananaone.util.PrefsStore;

/**
 * Base class for all the subclasses of Native ad views
 */

public abstract class NativeAdView extends LinearLayout {

    /**
     * These fields are set in the constructor before subclass constructor bodies run.
     */
    protected Context context;
    protected PrefsStore prefs;
    protected LayoutInflater inflater;
    protected LinearLayout adUnitLayout;
    protected CardView cardView;
    protected NativeAdStyle style;
    protected ResultListener loadListener;
    protected boolean exit = false;

    protected NativeAdView(Context context) {
        super(context);
        this.context = context;
        prefs = PrefsStore.getInstance(context);
        inflater = LayoutInflater.from(context);
        style = new NativeAdStyle();
        // This runs inside the base constructor, so subclass fields are not yet initialised when
        // the layout is inflated.
        inflateLayout();
    }

    private void inflateLayout() {
        // Attaching to this view makes the inflated root a child of this LinearLayout.
        inflater.inflate(R.layout.layout_native_ads, this, true);
        // The assignments throw ClassCastException if the layout ids point to views of other types;
        // findViewById returns null if an id is missing.
        adUnitLayout = findViewById(R.id.native_ad_unit);
        cardView = findViewById(R.id.cardViewNative);
    }
}
