/*
 * Shows one campaign as a card: title, description, rating, action label, icon and large image,
 * picked at random from the loaded list. The layout variant is drawn once in onCreate, so a
 * rebuild on a configuration change inflates the same variant. A rebuild empties and reloads the
 * item list and draws a new item and button colour. Tapping the action button or the card root
 * opens the item's link, and the close button backs out of the host screen.
 */
package garvivio.bananaone.screen.fragment;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garvivio.bananaone.request.Constants;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.widget.materialratingbar.MaterialRatingBar;
import garvivio.bananaone.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CardFragment extends BaseFragment implements
        View.OnClickListener {
    private RoundedImageView icon;
    private ImageView backgroundImage;
    private TextView titleView;
    private TextView descriptionView;
    private MaterialRatingBar ratingBar;
    private Button actionButton;

    private int layoutIndex;
    /**
     * Position of the shown campaign in items. It stays at its old value until a load delivers,
     * and the click handler checks that items is non-empty before using it.
     */
    private int itemIndex = 0;

    private final int[] layouts = { R.layout.fragment_style_4_1, R.layout.fragment_style_4_2 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutIndex = AdChooser.randomInRange(0, layouts.length - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        this.inflater = inflater;
        rebuild();
        return this.container;
    }

    private void rebuild() {
        // Clearing the container first keeps only the newly inflated view. items is reset before
        // loadItems so that a reload does not append to the old list.
        container.removeAllViews();
        View view = inflater.inflate(layouts[layoutIndex], null, false);
        items = new ArrayList<>();
        bindViews(view);
        loadItems();
        container.addView(view);
    }

    @Override
    protected void onItemsLoaded(List<ServerConfig> result) {
        super.onItemsLoaded(result);
        items.addAll(result);
        try {
            // A single item skips the random draw. With three items the draw is randomInRange(0,
            // 2).
            if (items.size() == 1) {
                itemIndex = 0;
            } else {
                itemIndex = AdChooser.randomInRange(0, items.size() - 1);
            }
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
        view.findViewById(R.id.root).setOnClickListener(this);
        // Tints the action button's background with a colour drawn at random from
        // Constants.colorPalette on every bind of the views.
        actionButton.getBackground().setColorFilter(activity.getResources().getColor(Constants.colorPalette[AdChooser.randomInRange(0, Constants.colorPalette.length - 1)]), PorterDuff.Mode.SRC_IN);
        titleView = view.findViewById(R.id.myTextViewTitle);
        descriptionView = view.findViewById(R.id.myTextViewDes);
        ratingBar = view.findViewById(R.id.ratingBar);
        icon = view.findViewById(R.id.myImageViewIcon);
    }

    private void bindItem() {
        actionButton.setText(items.get(itemIndex).getAction());
        titleView.setText(items.get(itemIndex).getTitle());
        descriptionView.setText(items.get(itemIndex).getDescription());
        ratingBar.setRating(items.get(itemIndex).getRating());
        // Both images use the same drawable as placeholder and error image, so a failed load looks
        // like one still in progress.
        Picasso.with(activity)
                .load(items.get(itemIndex).getIcon())
                .placeholder(R.drawable.ic_loading_small)
                .error(R.drawable.ic_loading_small)
                .into(icon);
        Picasso.with(activity)
                .load(items.get(itemIndex).getImage())
                .placeholder(R.drawable.bg_loading_large)
                .error(R.drawable.bg_loading_large)
                .into(backgroundImage);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myButtonClose) {
            activity.onBackPressed();
        } else if (((id == R.id.myButtonAction) || (id == R.id.root)) && !items.isEmpty()) {
            openLink(items.get(itemIndex).getLink());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuild();
    }
}
