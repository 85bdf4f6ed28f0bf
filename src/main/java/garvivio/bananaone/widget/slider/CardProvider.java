package garvivio.bananaone.widget.slider;

import android.support.v7.widget.CardView;

/**
 * Hands CardPageTransformer the pager's live cards and their base elevation.
 */
public interface CardProvider {
    float getElevation();

    /**
     * Asked for each position, so it must return the card currently shown there.
     */
    CardView getCard(int position);

    int getCount();
}
