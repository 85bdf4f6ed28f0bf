package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here (see MobileAds). */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
