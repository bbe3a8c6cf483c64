/*
 * Smooths integer samples: with ALPHA 0.25, a value of 100 and a sample of 60 give 100 + 0.25 ×
 * (60 − 100) = 90.
 */
package co.rallaro.sdk.util;

/**
 * value moves a fixed share (ALPHA) of the way to each new sample.
 */
public class ExponentialMovingAverage {

    private static final double ALPHA = 0.25;

    public double value;

    public ExponentialMovingAverage(int initial) {
        value = initial;
    }

    public void update(int sample) {
        value += ALPHA * (sample - value);
    }
}
