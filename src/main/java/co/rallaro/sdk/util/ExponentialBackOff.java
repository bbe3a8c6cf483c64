/*
 * Produces retry delays for a caller that waits nextBackOffMillis between attempts and gives up on
 * STOP. Each call returns the current interval and then doubles it, capped at the maximum, while
 * reset restarts both the interval and the elapsed-time clock. Builder defaults are 500 ms
 * initial, 60 s maximum and 900000 ms in all.
 */
package co.rallaro.sdk.util;

/**
 * Back-off intervals that double from the initial interval up to the maximum, until the elapsed
 * time since reset passes the maximum elapsed time: then nextBackOffMillis returns STOP.
 */
public class ExponentialBackOff {

    /**
     * -1 is never a real interval, so callers can test for it.
     */
    public static final long STOP = -1L;

    private final long initialIntervalMillis;
    private final long maxIntervalMillis;
    private final long maxElapsedTimeMillis;
    private long currentIntervalMillis;
    private long startMillis;

    private ExponentialBackOff(Builder builder) {
        initialIntervalMillis = builder.initialIntervalMillis;
        maxIntervalMillis = builder.maxIntervalMillis;
        maxElapsedTimeMillis = builder.maxElapsedTimeMillis;
        reset();
    }

    /**
     * final because the constructor calls it.
     */
    public final void reset() {
        currentIntervalMillis = initialIntervalMillis;
        // Elapsed time counts from construction or the last reset, not from the first
        // nextBackOffMillis call.
        startMillis = System.currentTimeMillis();
    }

    public long nextBackOffMillis() throws java.io.IOException {
        // Checked before any interval is returned; with the defaults the sequence is 500, 1000,
        // 2000, ... 32000, 60000, 60000 and so on until more than 900000 ms have passed since
        // reset.
        if (System.currentTimeMillis() - startMillis > maxElapsedTimeMillis) {
            return STOP;
        }
        long interval = currentIntervalMillis;
        currentIntervalMillis = Math.min(currentIntervalMillis * 2, maxIntervalMillis);
        return interval;
    }

    public static class Builder {
        long initialIntervalMillis = 500;
        long maxIntervalMillis = 60000;
        long maxElapsedTimeMillis = 900000;

        public Builder setInitialIntervalMillis(long value) {
            initialIntervalMillis = value;
            return this;
        }

        public Builder setMaxIntervalMillis(long value) {
            maxIntervalMillis = value;
            return this;
        }

        public Builder setMaxElapsedTimeMillis(long value) {
            maxElapsedTimeMillis = value;
            return this;
        }

        public ExponentialBackOff build() {
            return new ExponentialBackOff(this);
        }
    }
}
