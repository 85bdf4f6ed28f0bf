package garvivio.bananaone.listener;

/**
 * Reports whether an ad source managed to load.
 */
public interface ResultListener {
    /**
     * RatingDialog shows its ad slot on onSuccess and hides it on onFailure.
     */
    void onSuccess();

    void onFailure();
}
