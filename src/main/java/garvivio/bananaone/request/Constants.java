package garvivio.bananaone.request;

/**
 * Values shared by the promo screens: the words that replace {ADS_TYPE} in campaign links and the
 * colours that tint their action buttons.
 */
public class Constants {
    /**
     * Lower-case words put into links as they stand. The palette below holds colour resource ids,
     * not colour values, so each must be resolved through a Context before use as a tint.
     */
    public static final String fullType = "full";
    public static final String nativeType = "native";

    /**
     * Colour resource ids.
     */
    public static final int[] colorPalette = {
            android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_red_dark,
            android.R.color.holo_purple
    };
}
