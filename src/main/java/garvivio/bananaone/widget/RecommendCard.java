/*
 * A card that shows one ServerConfig entry (title, description, icon and rating) in an inflated
 * layout, and opens that entry's link when either the action button or the card body is tapped.
 * The constructor stores the item before calling init, because init reads it at once to fill the
 * views. A tap fills the link's placeholders. If the host is a UtilizeActivity, it then calls
 * setCloseOnResume(true) on it, and finally hands the link to AppUtils.openLink.
 */
package garvivio.bananaone.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garvivio.bananaone.request.Constants;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.UtilizeActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.widget.materialratingbar.MaterialRatingBar;

public class RecommendCard extends CardView {

    private ServerConfig item;
    private LinearLayout rootView;
    private TextView descriptionView;
    private TextView titleView;
    private ImageView iconView;
    private MaterialRatingBar ratingBar;
    private Context context;

    /**
     * The item must be assigned before init runs, since init dereferences it. init never reads its
     * attrs argument.
     */
    public RecommendCard(Context context, ServerConfig item) {
        super(context);
        this.item = item;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs){
        // Inflating with attachToRoot true makes the layout's views children of this card, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.item_recomment_share, this, true);
        setCardBackgroundColor(context.getResources().getColor(R.color.md_grey_50));
        this.context = context;

        rootView = findViewById(R.id.root);
        descriptionView = findViewById(R.id.description);
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.icon);
        ratingBar = findViewById(R.id.ratingBar);

        descriptionView.setText(item.getDescription());
        titleView.setText(item.getTitle());

        // A null or empty icon URL skips the network load and shows the loading drawable directly,
        // so the icon slot is never left blank.
        if(item.getIcon() != null && !item.getIcon().equals("")) {
            Picasso.with(context).load(item.getIcon())
                    .placeholder(R.drawable.ic_loading_small)
                    .error(R.drawable.ic_loading_small)
                    .into(iconView);
        }else{
            Picasso.with(context).load(R.drawable.ic_loading_small).into(iconView);
        }

        ratingBar.setRating(item.getRating());
        // The button and the whole-card click share openLink, so both taps build and open the same
        // link.
        findViewById(R.id.myButtonAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });
    }

    private void openLink() {
        // getLink must be non-null. The source placeholder becomes "1" and the ad type the
        // native type, unlike the slider, which uses the full type.
        String link = item.getLink().replace("{SOURCE}", "1").replace("{ADS_TYPE}", Constants.nativeType);
        // Only a UtilizeActivity host gets the close-on-resume flag; any other context just opens
        // the link.
        if (context instanceof UtilizeActivity) {
            ((UtilizeActivity)context).setCloseOnResume(true);
        }
        AppUtils.openLink(context, link);
    }
}
