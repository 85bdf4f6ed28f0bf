/*
 * Animates ViewPager cards while the user swipes. It registers itself as a page-change listener in
 * its constructor. On each scroll callback it raises the elevation, and the scale when scaled is
 * on, of the card moving into focus, and lowers those of the card leaving it. Cards and the base
 * elevation come from the CardProvider, which may return null for pages not currently created.
 * previousOffset, kept between callbacks, decides the swipe direction, while transformPage and the
 * other callbacks do nothing.
 */
package garvivio.bananaone.widget.slider;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

public class CardPageTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private ViewPager viewPager;
    private CardProvider cardProvider;
    private float previousOffset;
    /**
     * When false, scrolling changes only elevation and leaves card scale alone.
     */
    private boolean scaled;

    public CardPageTransformer(ViewPager viewPager, CardProvider cardProvider) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;

    }

    /**
     * Only a real change animates the current card: turning on grows it to 1.1 and turning off
     * returns it to 1. Passing the current value again just stores it.
     */
    public void setScaled(boolean scaled) {
        if(this.scaled && !scaled){
            CardView cardView = cardProvider.getCard(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1);
                cardView.animate().scaleX(1);
            }
        }else if(!this.scaled && scaled){
            CardView cardView = cardProvider.getCard(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1.1f);
                cardView.animate().scaleX(1.1f);
            }
        }

        this.scaled = scaled;
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        final float realCurrentOffset;
        final int current;
        final int next;

        // A falling offset means the user is dragging back, so the roles swap. For example, 0.7 →
        // 0.6 makes current position+1 with progress 0.4.
        boolean backward = previousOffset > offset;

        if (backward) {
            current = position + 1;
            next = position;
            realCurrentOffset = 1 - offset;
        } else {
            next = position + 1;
            current = position;
            realCurrentOffset = offset;
        }

        final float baseElevation = cardProvider.getElevation();

        // Skips the update when either index is past the last page. For example, a forward scroll
        // on the last page makes next equal getCount.
        if (next > cardProvider.getCount() - 1 || current > cardProvider.getCount() - 1) {
            return;
        }

        CardView currentCard = cardProvider.getCard(current);
        if (currentCard != null) {

            // Scale the pages
            float currentScale = (float) (1 + (1 - realCurrentOffset) * 0.1);
            if(scaled) {
                currentCard.setScaleX(currentScale);
                currentCard.setScaleY(currentScale);
            }
            // Change the elevation
            currentCard.setCardElevation(baseElevation + baseElevation * 7.0f * (1 - realCurrentOffset));
        }

        CardView nextCard = cardProvider.getCard(next);

        if (nextCard != null) {

            // Scale the pages
            float nextScale = (float) (1 + realCurrentOffset * 0.1);
            if(scaled) {
                nextCard.setScaleX(nextScale);
                nextCard.setScaleY(nextScale);
            }
            // Change the elevation
            nextCard.setCardElevation(baseElevation + baseElevation * 7.0f * (realCurrentOffset));
        }

        // Stored after the updates, so the next callback compares against this offset to detect
        // direction.
        previousOffset = offset;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
