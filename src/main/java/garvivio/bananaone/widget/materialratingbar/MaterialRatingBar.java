package garvivio.bananaone.widget.materialratingbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RatingBar;

import garvivio.bananaone.widget.materialratingbar.styles.ThemeColors;

/**
 * A RatingBar whose stars take the theme's accent colour.
 */
public class MaterialRatingBar extends RatingBar {

    /**
     * All three constructors end in init, so bars inflated from XML are tinted too.
     */
    public MaterialRatingBar(Context context) {
        super(context);
        init(context);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs once per bar at construction; a later theme change is not picked up.
     */
    private void init(Context context) {
        // An unset accent reads as 0 and leaves the platform's star colour.
        int accent = ThemeColors.getThemeColor(android.R.attr.colorAccent, context);
        if (accent != 0) {
            setProgressTintList(ColorStateList.valueOf(accent));
        }
    }
}
