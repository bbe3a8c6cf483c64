/*
 * Stores four boolean flags in one private SharedPreferences file and holds the unlock Ringtone
 * that last started playing. Callers write the flags through the update and set methods and read
 * any of them by key with isEnabled. playUnlockSound starts a tone and remembers it, and
 * clearReaderState stops and forgets it, so a sound started in one session is stopped by the next
 * clearReaderState call.
 */
package mobilekeys;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Keeps the mobile-keys state the HID service and screens share: whether keys exist, whether BLE
 * scanning and NFC card emulation are on, and whether a reader opening plays the unlock sound.
 */
public final class MobileKeysHelper {
    /**
     * File name; each key below holds one boolean, read through isEnabled.
     */
    public static final String PREFERENCES = "mobile_keys";
    public static final String HAS_KEYS = "has_keys";
    public static final String BLE_SCANNING = "ble_scanning";
    public static final String NFC_EMULATION = "nfc_emulation";
    public static final String UNLOCK_SOUND = "unlock_sound";

    /**
     * Holds only the most recently started tone, so clearReaderState can stop only that one.
     */
    private static Ringtone unlockTone;

    private MobileKeysHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads false, so every feature starts off.
     */
    public static boolean isEnabled(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void updateKeysState(Context context, boolean hasKeys, boolean scanningEnabled) {
        // apply updates the in-memory values at once, so a following isEnabled sees them; the disk
        // write happens later.
        preferences(context).edit().putBoolean(HAS_KEYS, hasKeys).apply();
        // One flag drives both modes: true turns BLE scanning and NFC emulation on together, false
        // turns both off.
        setScanningEnabled(context, scanningEnabled, scanningEnabled);
    }

    public static void setScanningEnabled(Context context, boolean bleScanning, boolean nfcEmulation) {
        preferences(context).edit().putBoolean(BLE_SCANNING, bleScanning).putBoolean(NFC_EMULATION, nfcEmulation).apply();
    }

    /**
     * The sound plays only for a phone that holds keys.
     */
    public static void updateUnlockSound(Context context, boolean hasMobileKeys, boolean enabled) {
        // Stored already combined: hasMobileKeys=false with enabled=true stores false, so
        // playUnlockSound stays silent until a later update sees keys.
        preferences(context).edit().putBoolean(UNLOCK_SOUND, hasMobileKeys && enabled).apply();
    }

    /**
     * Plays the unlock sound for a finished reader session when it is switched on.
     */
    public static void playUnlockSound(Context context) {
        if (isEnabled(context, UNLOCK_SOUND)) {
            // getRingtone returns null when no ringtone can be made for the default notification
            // URI, hence the check before play.
            unlockTone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (unlockTone != null) {
                unlockTone.play();
            }
        }
    }

    /**
     * Ends what is left of the previous reader session: its unlock sound stops.
     */
    public static void clearReaderState() {
        if (unlockTone != null) {
            unlockTone.stop();
            // Cleared so that a second call does nothing.
            unlockTone = null;
        }
    }
}
