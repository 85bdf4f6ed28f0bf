/*
 * Shows up to six campaigns as swipeable pages and paints the screen behind the pager with the
 * selected page's background image. After loading, a list longer than six keeps a random run of
 * six consecutive items; shorter lists are used whole. The initial setup and each page change load
 * the page's background into the root view and tint backgroundImage with the bitmap's vibrant
 * colour. A configuration change rebuilds the view and reloads the list, and the close button
 * backs out of the host screen.
 */
package garvivio.bananaone.screen.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.widget.slider.CardPageTransformer;
import garvivio.bananaone.widget.slider.SliderAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout root;
    private ViewPager pager;
    private ImageView backgroundImage;
    private int currentPage;
    // Picasso holds a Target weakly; the field keeps it until the image arrives.
    private Target backgroundTarget;

    private SliderAdapter adapter;

    private CardPageTransformer fadeTransformer;
    private CardPageTransformer depthTransformer;

    /**
     * Maximum number of pages kept from one load.
     */
    private final int pageLimit = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        this.inflater = inflater;
        rebuild();
        return this.container;
    }

    private void rebuild() {
        container.removeAllViews();
        // Every rebuild starts from an empty items list and page 0, because bindViews resets
        // currentPage.
        View view = inflater.inflate(R.layout.fragment_slider, null, false);
        items = new ArrayList<>();
        bindViews(view);
        loadItems();
        container.addView(view);
    }

    @Override
    protected void onItemsLoaded(List<ServerConfig> result) {
        super.onItemsLoaded(result);
        if (result.size() > pageLimit) {
            // Picks a start index so the whole run of pageLimit items fits in the list. Example:
            // 10 items give randomInRange(0, 4); start 4 keeps indexes 4 to 9.
            int index = AdChooser.randomInRange(0, result.size() - pageLimit);
            for (int i = index; i < index + pageLimit; i++) {
                items.add(result.get(i));
            }
        } else {
            if (result.size() == 0) {
                activity.onBackPressed();
            }
            items.addAll(result);
        }
        setupPager();
    }

    private void bindViews(View view) {
        pager = view.findViewById(R.id.viewPage);
        backgroundImage = view.findViewById(R.id.myImageViewbg);
        root = view.findViewById(R.id.root);
        view.findViewById(R.id.myButtonClose).setOnClickListener(this);
        currentPage = 0;
    }

    /**
     * Uses Palette's vibrant colour and falls back to the fixed dark colour when the bitmap has no
     * vibrant swatch.
     */
    private int dominantColor(Bitmap icon) {
        Palette palette = Palette.from(icon).generate();
        return palette.getVibrantColor(Color.parseColor("#403f4d"));
    }

    private void setupPager() {
        adapter = new SliderAdapter(activity, items);
        pager.setAdapter(adapter);
        fadeTransformer = new CardPageTransformer(pager, adapter);
        depthTransformer = new CardPageTransformer(pager, adapter);
        fadeTransformer.setScaled(true);
        depthTransformer.setScaled(true);
        pager.setPageTransformer(false, depthTransformer);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage tracks the selected page so that loadBackground reads the matching
                // item.
                currentPage = position;
                loadBackground();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager opens on page 0 without a page-change event, so its background is loaded here
        // directly.
        currentPage = 0;
        loadBackground();
    }

    private void loadBackground() {
        Picasso.with(activity)
                .load(items.get(currentPage).getBackground())
                .error(R.drawable.bg_loading_full_white)
                .placeholder(R.drawable.bg_loading_full_white)
                .into(backgroundTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A null or recycled bitmap cannot be drawn, so it is ignored and the
                        // placeholder background stays.
                        if ((bitmap != null) && (!bitmap.isRecycled())) {
                            root.setBackground(new BitmapDrawable(bitmap));
                            backgroundImage.setBackgroundColor(dominantColor(bitmap));
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Failure and placeholder both use bg_loading_full_white, so a failed
                        // background looks like one still loading.
                        root.setBackground(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        root.setBackground(placeHolderDrawable);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.myButtonClose) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuild();
    }
}
