/*
 * Logs a debug breakdown of a hex-encoded token without validating it. It always logs the token
 * and its length in bytes and characters, then, for headers "0d" or "0e", fixed fields cut out by
 * character offset. Any other header gets only the length lines. Nothing is returned.
 */
package co.rallaro.sdk.util;

import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class TokenUtil {
    /**
     * The token must be non-null, since toCharArray is called on it first. All offsets below count
     * hex characters, two per byte.
     */
    public static void tokenInfo(String token) {

        // The decoded bytes are used only for the byte count; a 64-character token reports 32
        // bytes.
        byte[] decodedToken = Hex.decodeHex(token.toCharArray());

        final String NEWLINE = System.lineSeparator();
        StringBuilder message = new StringBuilder();
        message.append("Token: ");
        message.append(token);
        message.append(NEWLINE);
        message.append("Token structure:");
        message.append(NEWLINE);
        message.append(String.format(Locale.US, "- length: %d bytes (or %d characters)", decodedToken.length, token.length()));
        message.append(NEWLINE);
        // A token too short for a slice makes copyOfRange throw. The exception is logged, and the
        // lines built up to that point are still logged.
        try {
            String header = new String(Arrays.copyOfRange(token.toCharArray(), 0, 2));
            // For a 100-character "0d" token: issued is 2–10, lifetime 10–14, type 14–16, nonce
            // 16–42, payload 42–68, and auth is the last 32 characters, 68–100.
            if (header.equals("0d")) {
                message.append("- token header:");
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- version: %s", header));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- issued: %s", new String(Arrays.copyOfRange(token.toCharArray(), 2, 10))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- lifetime: %s", new String(Arrays.copyOfRange(token.toCharArray(), 10, 14))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- type: %s", new String(Arrays.copyOfRange(token.toCharArray(), 14, 16))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- token nonce: %s", new String(Arrays.copyOfRange(token.toCharArray(), 16, 42))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- token payload: %s", new String(Arrays.copyOfRange(token.toCharArray(), 42, token.toCharArray().length - 32))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- token auth: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 32, token.toCharArray().length))));
                message.append(NEWLINE);
            } else if (header.equals("0e")) {
                message.append("- token header:");
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- version: %s", header));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- boot: %s", new String(Arrays.copyOfRange(token.toCharArray(), 2, 10))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- epoch: %s", new String(Arrays.copyOfRange(token.toCharArray(), 10, 12))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- issued: %s", new String(Arrays.copyOfRange(token.toCharArray(), 12, 20))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- walltime: %s", new String(Arrays.copyOfRange(token.toCharArray(), 20, 28))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- lifetime: %s", new String(Arrays.copyOfRange(token.toCharArray(), 28, 36))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- type: %s", new String(Arrays.copyOfRange(token.toCharArray(), 36, 38))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "-- flags: %s", new String(Arrays.copyOfRange(token.toCharArray(), 38, 40))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- token nonce: %s", new String(Arrays.copyOfRange(token.toCharArray(), 40, 66))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- client_pk: %s", new String(Arrays.copyOfRange(token.toCharArray(), 66, 130))));
                message.append(NEWLINE);
                message.append(String.format(Locale.US, "- client_caps: %s", new String(Arrays.copyOfRange(token.toCharArray(), 130, 138))));
                message.append(NEWLINE);
                // At most 232 characters: payload runs from 138 to 32 characters before the end,
                // and those last 32 are auth. For example, a 200-character token gives payload
                // 138–168 and auth 168–200.
                if (token.toCharArray().length <= 232) {
                    message.append(String.format(Locale.US, "- token payload: %s", new String(Arrays.copyOfRange(token.toCharArray(), 138, token.toCharArray().length - 32))));
                    message.append(NEWLINE);
                    message.append(String.format(Locale.US, "- token auth: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 32, token.toCharArray().length))));
                    message.append(NEWLINE);
                } else {
                    // Longer tokens reserve 164 trailing characters. For a 400-character token:
                    // payload 138–236, auth 236–268, two 2-character client header fields 268–270
                    // and 270–272, and signature 272–400.
                    message.append(String.format(Locale.US, "- token payload: %s", new String(Arrays.copyOfRange(token.toCharArray(), 138, token.toCharArray().length - 164))));
                    message.append(NEWLINE);
                    message.append(String.format(Locale.US, "- token auth: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 164, token.toCharArray().length - 132))));
                    message.append(NEWLINE);
                    message.append("- client token header:");
                    message.append(NEWLINE);
                    message.append(String.format(Locale.US, "-- client token version: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 132, token.toCharArray().length - 130))));
                    message.append(NEWLINE);
                    message.append(String.format(Locale.US, "-- client token version: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 130, token.toCharArray().length - 128))));
                    message.append(NEWLINE);
                    message.append(String.format(Locale.US, "- client signature: %s", new String(Arrays.copyOfRange(token.toCharArray(), token.toCharArray().length - 128, token.toCharArray().length))));
                    message.append(NEWLINE);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        Timber.d(message.toString());
    }
}
