/*
 * A PagerAdapter that builds one card page per ServerConfig and also acts as the CardProvider that
 * CardPageTransformer reads. The cards list mirrors items by index and holds only pages currently
 * alive: instantiateItem fills a slot and destroyItem clears it. The base elevation is read from
 * the first card created and then shared by all pages. A tap on a page's button or card fills the
 * link placeholders and opens it.
 */
package garvivio.bananaone.widget.slider;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garvivio.bananaone.request.Constants;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.UtilizeActivity;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.widget.materialratingbar.MaterialRatingBar;
import garvivio.bananaone.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends PagerAdapter implements CardProvider {

    private Context context;
    private List<ServerConfig> items;
    private float elevation;
    /**
     * Same indexes as items. A slot is null while its page is not instantiated, which is why
     * getCard callers null-check.
     */
    private List<CardView> cards;

    public SliderAdapter(Context context, List<ServerConfig> items) {
        this.items = items;
        cards = new ArrayList<>();

        // Pre-filling with nulls is needed because List.set throws for an index at or beyond size.
        // With null or empty items the list stays empty.
        if(items != null && items.size() > 0){
            for (int i = 0; i < items.size(); i++){
                cards.add(null);
            }
        }
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the inflated view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public float getElevation() {
        return elevation;
    }

    @Override
    public CardView getCard(int position) {
        // Returns null for pages the ViewPager has not created or has destroyed. The transformer's
        // bounds check keeps the index within items.
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.page_adapter_slider, container, false);
        // Added by hand because inflate was called with attachToRoot false.
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means the base has not been read yet, so the first card's own elevation becomes the
        // base for every page. The maximum of 8 × base reserves room for the transformer's peak of
        // base + 7 × base, so base 2 gives a maximum of 16.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(elevation * 8);
        cards.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCard from returning a view already removed from the
        // container.
        cards.set(position, null);
    }

    private void bindItem(final ServerConfig item, View view) {

        ((TextView) view.findViewById(R.id.myTextViewTitle)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.myTextViewDes)).setText(item.getDescription());

        Button button = view.findViewById(R.id.myButtonAction);
        button.setText(item.getAction());

        RoundedImageView iconView = view.findViewById(R.id.myImageViewIcon);
        Picasso.with(context)
                .load(item.getImage())
                .placeholder(R.drawable.ic_loading_small)
                .error(R.drawable.ic_loading_small)
                .into(iconView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(item.getLink());
            }
        });

        // Picks the tint index with randomInRange(0, length - 1) on every bind, so a page
        // re-created after destroyItem may get a different button color.
        button.getBackground().setColorFilter(context.getResources().getColor(Constants.colorPalette[AdChooser.randomInRange(0, Constants.colorPalette.length - 1)]), PorterDuff.Mode.SRC_IN);

        // The card body and the button open the same link.
        view.findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item.getLink());
            }
        });

        // The rating is set last, after the listeners, and uses the same item as the text.
        MaterialRatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setRating(item.getRating());
    }

    private void openLink(String url) {
        if (context instanceof UtilizeActivity) {
            ((UtilizeActivity) context).setCloseOnResume(true);
        }
        // getLink must be non-null. The ad type placeholder is filled with the full type
        // here.
        url = url.replace("{SOURCE}", "1").replace("{ADS_TYPE}", Constants.fullType);
        AppUtils.openLink(context, url);
    }
}
