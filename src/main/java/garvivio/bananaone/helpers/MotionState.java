/*
 * Base for one-dimensional motion that keeps position, velocity, an allowed range and the time of
 * the last step. `advance` computes the elapsed milliseconds, clamps them to 50, and hands them to
 * the subclass's `applyStep`, which updates position and velocity. `reset` sets the starting point
 * and time.
 */
package garvivio.bananaone.helpers;

public abstract class MotionState {

    protected float velocity;
    protected float position;
    protected float rangeMin;
    protected float rangeMax;
    protected long lastTimeMs;

    public void reset(float position, float velocity, long timeMs) {
        this.velocity = velocity;
        this.position = position;
        this.lastTimeMs = timeMs;
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    /**
     * Settled when speed is below the threshold and position lies within the range widened by
     * `distanceThreshold` on each side. Example: range 0..100 with threshold 5 accepts -5 < p <
     * 105.
     */
    public boolean isSettled(float velocitiesPerSecondThreshold, float distanceThreshold) {
        boolean goodVelocity = Math.abs(velocity) < velocitiesPerSecondThreshold;
        boolean goodPosition = position - distanceThreshold < rangeMax && position + distanceThreshold > rangeMin;
        return goodVelocity && goodPosition;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }

    public void setRangeMin(float rangeMin) {
        this.rangeMin = rangeMin;
    }

    public void advance(long timeMs) {
        // Without a prior `reset`, `lastTimeMs` is 0 and the first step is clamped to 50. A time
        // earlier than the last one passes a negative step unchanged.
        int elapsedMs = (int) (timeMs - lastTimeMs);

        if (elapsedMs > 50) { // limit the step after a long pause
            elapsedMs = 50;
        }

        applyStep(elapsedMs);
        // Updated even after clamping, so time beyond 50 ms is dropped rather than carried into
        // the next step.
        lastTimeMs = timeMs;
    }

    protected abstract void applyStep(int elapsedMs);

}
