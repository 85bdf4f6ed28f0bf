package com.vungle.warren;

/** Stand-in for the Vungle SDK's LoadAdCallback, which is not served here (see Vungle). */
public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
