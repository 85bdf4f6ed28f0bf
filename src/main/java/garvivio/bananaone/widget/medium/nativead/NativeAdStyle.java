/*
 * Holds the colors, corner radius and ad type for a native ad view in mutable fields that callers
 * fill through setters. applyDefaults(Context) then fills in whatever is still unset: each null
 * color comes from a color resource, a negative radius becomes 0, and a null type becomes
 * NATIVE_LARGE. Call it after the setters, because it only touches unset values, and a later
 * setter call can bring back a null or a negative value.
 */
package garvivio.bananaone.widget.medium.nativead;

import android.content.Context;
import android.content.res.ColorStateList;

import garvivio.bananaone.res.R;

/**
 * Holds the style configuration for the Native ad view
 */

public class NativeAdStyle {
    /**
     * Each color stays null until its setter or applyDefaults assigns it.
     */
    private ColorStateList titleColor;
    private ColorStateList bodyColor;
    private ColorStateList backgroundColor;
    private ColorStateList secondaryTitleColor;
    private ColorStateList tertiaryTitleColor;
    private ColorStateList ctaColor;
    private ColorStateList ctaTextColor;
    /**
     * Starts at 0f; a negative value passed to the setter is kept until applyDefaults runs.
     */
    private float cornerRadius;
    /**
     * Starts as NATIVE_LARGE, but setAdType(null) is accepted, and only applyDefaults restores the
     * default afterwards.
     */
    private NativeAdType adType = NativeAdType.NATIVE_LARGE;

    public ColorStateList getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(ColorStateList titleColor) {
        this.titleColor = titleColor;
    }

    public ColorStateList getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(ColorStateList bodyColor) {
        this.bodyColor = bodyColor;
    }

    public ColorStateList getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(ColorStateList backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ColorStateList getSecondaryTitleColor() {
        return secondaryTitleColor;
    }

    public void setSecondaryTitleColor(ColorStateList secondaryTitleColor) {
        this.secondaryTitleColor = secondaryTitleColor;
    }

    public ColorStateList getTertiaryTitleColor() {
        return tertiaryTitleColor;
    }

    public void setTertiaryTitleColor(ColorStateList tertiaryTitleColor) {
        this.tertiaryTitleColor = tertiaryTitleColor;
    }

    public ColorStateList getCtaColor() {
        return ctaColor;
    }

    public void setCtaColor(ColorStateList ctaColor) {
        this.ctaColor = ctaColor;
    }

    public ColorStateList getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(ColorStateList ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public NativeAdType getAdType() {
        return adType;
    }

    public void setAdType(NativeAdType adType) {
        this.adType = adType;
    }

    /**
     * Fills only null or out-of-range fields, so values set before the call win, and a second call
     * changes nothing. Each resource color is resolved to one int and wrapped by
     * ColorStateList.valueOf, so it shows the same color in every view state.
     */
    public void applyDefaults(Context context) {
        if (backgroundColor == null) {
            backgroundColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_bg_color));
        }
        if (ctaTextColor == null) {
            ctaTextColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_cta_text_color));
        }
        if (ctaColor == null) {
            ctaColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_cta_color));
        }
        if (tertiaryTitleColor == null) {
            tertiaryTitleColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_text_title_3));
        }
        if (secondaryTitleColor == null) {
            secondaryTitleColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_text_title_2));
        }
        if (bodyColor == null) {
            bodyColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_text_body));
        }
        if (titleColor == null) {
            titleColor = ColorStateList.valueOf(context.getResources().getColor(R.color.native_text_title));
        }
        // Clamps only negatives, e.g. -4f becomes 0 while 12f is left as is.
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (adType == null) {
            adType = NativeAdType.NATIVE_LARGE;
        }
    }
}
