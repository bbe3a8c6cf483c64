/*
 * Identifies the phone model and platform for device-specific handling: AndroidModel maps
 * Build.MODEL to a known model, and isRecentSamsung checks Build.MANUFACTURER together with the
 * SDK level.
 */
package co.rallaro.sdk.util;

import android.os.Build;

public class BuildUtil {

    /**
     * Phone models with their own BLE connect RSSI correction; fromModel matches Build.MODEL.
     */
    public enum AndroidModel {
        SAMSUNG_S7("SM-G930", "SM-G935"),
        SAMSUNG_S8("SM-G950", "SM-G955"),
        SAMSUNG_S9("SM-G960", "SM-G965"),
        SAMSUNG_S10("SM-G970", "SM-G973", "SM-G975"),
        SAMSUNG_J8("SM-J810"),
        SAMSUNG_NOTE_8("SM-N950"),
        NEXUS_5X("Nexus 5X"),
        PIXEL_4("Pixel 4"),
        PIXEL_3("Pixel 3"),
        PIXEL_2("Pixel 2"),
        PIXEL_1("Pixel", "Pixel XL"),
        UNKNOWN();

        /**
         * Empty for UNKNOWN, so fromModel never matches it inside the loop and only returns it as
         * the fallback.
         */
        private final String[] prefixes;

        AndroidModel(String... prefixes) {
            this.prefixes = prefixes;
        }

        public static AndroidModel fromModel(String model) {
            if (model != null) {
                // values() runs in declaration order and the first match wins, so an earlier entry
                // takes any model a later prefix would also match.
                for (AndroidModel value : values()) {
                    for (String prefix : value.prefixes) {
                        // PIXEL_1 compares exactly, so a name such as "Pixel 5", which starts with
                        // "Pixel" but matches no listed prefix, gives UNKNOWN; all other entries
                        // match by prefix, e.g. "SM-G930F" gives SAMSUNG_S7.
                        if (value == PIXEL_1 ? model.equals(prefix) : model.startsWith(prefix)) {
                            return value;
                        }
                    }
                }
            }
            // Reached for a null model or one that no prefix matches.
            return UNKNOWN;
        }
    }

    /**
     * A Samsung phone on Android 10 or later.
     */
    public static boolean isRecentSamsung() {
        // Calling equalsIgnoreCase on the literal keeps it null-safe; VERSION_CODES.Q is API level
        // 29.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
