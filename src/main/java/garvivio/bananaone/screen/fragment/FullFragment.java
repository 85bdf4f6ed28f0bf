/*
 * Full-screen promo page. onCreateView wraps the inflated layout in a new FrameLayout, looks up
 * its views and starts loadItems, whose result arrives in onItemsLoaded. There the list is filled,
 * one index is drawn at random and that campaign's texts, rating, icon and background are put on
 * screen, with Picasso showing a loading drawable until each image arrives or fails. The close
 * button goes back, and the action button opens the drawn campaign's link; both rely on items and
 * itemIndex having been set by the earlier steps.
 */
package garvivio.bananaone.screen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.widget.materialratingbar.MaterialRatingBar;
import garvivio.bananaone.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one random campaign over the whole screen: its background image, icon, title,
 * description, rating and action button.
 */
public class FullFragment extends BaseFragment implements
        View.OnClickListener {
    private RoundedImageView icon;
    private ImageView backgroundImage;
    private TextView titleView;
    private TextView descriptionView;
    private MaterialRatingBar ratingBar;
    private Button actionButton;

    /**
     * Stays 0 until onItemsLoaded draws an index.
     */
    private int itemIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_full, null, false);
        // The list must exist before loadItems, since onItemsLoaded appends to it and onClick
        // checks it.
        items = new ArrayList<>();
        bindViews(view);
        loadItems();
        this.container.addView(view);
        return this.container;
    }

    @Override
    protected void onItemsLoaded(List<ServerConfig> result) {
        super.onItemsLoaded(result);
        items.addAll(result);
        // As in CardFragment, a binding failure closes the screen.
        try {
            // With 3 items the draw is 0 to 2. With none, randomInRange asks Random.nextInt for a
            // bound of 0, which throws, so an empty result also closes the screen.
            itemIndex = AdChooser.randomInRange(0, items.size() - 1);
            bindItem();
        } catch (Exception e) {
            e.printStackTrace();
            activity.onBackPressed();
        }
    }

    private void bindViews(View view) {
        backgroundImage = view.findViewById(R.id.myImageViewbg);
        view.findViewById(R.id.myButtonClose).setOnClickListener(this);
        actionButton = view.findViewById(R.id.myButtonAction);
        actionButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.myTextViewTitle);
        descriptionView = view.findViewById(R.id.myTextViewDes);
        ratingBar = view.findViewById(R.id.ratingBar);
        icon = view.findViewById(R.id.myImageViewIcon);
    }

    private void bindItem() {
        ServerConfig item = items.get(itemIndex);
        actionButton.setText(item.getAction());
        titleView.setText(item.getTitle());
        descriptionView.setText(item.getDescription());
        ratingBar.setRating(item.getRating());
        Picasso.with(activity)
                .load(item.getIcon())
                .placeholder(R.drawable.ic_loading_small)
                .error(R.drawable.ic_loading_small)
                .into(icon);
        Picasso.with(activity)
                .load(item.getBackground())
                .placeholder(R.drawable.bg_loading_full)
                .error(R.drawable.bg_loading_full)
                .into(backgroundImage);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myButtonClose) {
            activity.onBackPressed();
        } else if (id == R.id.myButtonAction && !items.isEmpty()) {
            openLink(items.get(itemIndex).getLink());
        }
    }
}
