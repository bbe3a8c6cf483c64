/*
 * Decodes raw byte arrays into numbers and text: unsigned big-endian integers, zero-terminated
 * UTF-8 strings and dotted version strings.
 */
package co.rallaro.sdk.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    /**
     * Reads the bytes as one unsigned big-endian number.
     */
    public static int getIntFromBytes(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // b & 0xFF stops sign extension, so {0x01, 0xFF} gives 0x01FF = 511; an empty array
            // gives 0, and past four bytes the leading bytes shift out of the int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * UTF-8 text up to the first zero byte.
     */
    public static String getStringFromBytes(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) end++;
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * Version bytes as dotted numbers, "1.2.3" for {1, 2, 3}.
     */
    public static String parseVersion(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append('.');
            // & 0xFF prints bytes above 127 as 128 to 255 instead of negative numbers.
            sb.append(bytes[i] & 0xFF);
        }
        return sb.toString();
    }
}
