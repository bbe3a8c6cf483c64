/*
 * Holds a one-element integer array of resource identifiers and a zero default.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int defaultValue = 0;
    public static final int[] resourceIds = new int[]{2130969572};
}
