/*
 * Array helpers: an int membership test and a byte-array concatenation.
 */
package com.mellarel.security.mobileaccess;

final class ArrayUtils {
    private ArrayUtils() {
    }

    static boolean contains(int[] values, int value) {
        // A null array holds nothing, so this returns false.
        if (values == null) {
            return false;
        }
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    static byte[] concat(byte[] first, byte[] second) {
        // Neither array may be null; {1,2} and {3} give {1,2,3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
