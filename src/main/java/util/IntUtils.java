/*
 * A static helper for packed ARGB ints.
 */
package util;

/** Small int helpers for packed colour values. */
public final class IntUtils {
    private IntUtils() {
    }

    /** The colour's red, green and blue with the given alpha (0-255) as its top byte. */
    public static int combine(int color, int alpha) {
        // For example, 0xFF336699 with alpha 128 gives 0x80336699, and an alpha of 256 is masked
        // to 0.
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
