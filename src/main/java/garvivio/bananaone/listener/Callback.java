package garvivio.bananaone.listener;

/**
 * Called when a dialog button or a similar one-shot action completes.
 */
public interface Callback {
    /**
     * Carries no result; it only signals that the action is over.
     */
    void onComplete();
}
