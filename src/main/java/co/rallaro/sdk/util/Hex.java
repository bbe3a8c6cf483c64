/*
 * Converts between bytes and hexadecimal text: encodeHex emits two lower-case digits per byte,
 * high nibble first, and decodeHex reverses it, accepting digits in either case.
 */
package co.rallaro.sdk.util;

/**
 * Hexadecimal text to and from bytes (lower-case digits).
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, 0, data.length);
    }

    public static char[] encodeHex(byte[] data, int offset, int length) {
        // offset and length choose a slice of data; the output is always twice length.
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // & 0xFF gives 0 to 255, so both shifts index DIGITS: byte -1 gives "ff" and 0x0A
            // gives "0a".
            int b = data[offset + i] & 0xFF;
            out[2 * i] = DIGITS[b >>> 4];
            out[2 * i + 1] = DIGITS[b & 0x0F];
        }
        return out;
    }

    public static byte[] decodeHex(String data) {
        return decodeHex(data.toCharArray());
    }

    /**
     * Throws IllegalArgumentException for an odd length or a character that is not a hex digit.
     */
    public static byte[] decodeHex(char[] data) {
        // Two characters make one byte, so an odd count cannot decode.
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // First character is the high nibble: "1f" gives (1 << 4) | 15 = 31.
            out[i] = (byte) ((digit(data[2 * i]) << 4) | digit(data[2 * i + 1]));
        }
        return out;
    }

    private static int digit(char c) {
        // Character.digit with radix 16 returns -1 for a non-hex character.
        int d = Character.digit(c, 16);
        if (d < 0) throw new IllegalArgumentException("Illegal hexadecimal character " + c);
        return d;
    }
}
