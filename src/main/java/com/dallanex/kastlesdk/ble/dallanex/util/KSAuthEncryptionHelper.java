/*
 * Builds the 20-byte BLE payload sent to a reader. A 16-byte block (either repeated time bytes or
 * the virtual card words) is AES-encrypted under a key parsed from hex, whose last four bytes are
 * mixed with the current time. The encrypted block is followed by two time bytes, an intent code
 * and an RSSI or floor byte. buildEncryptedPayloadForReader picks the action from the reader data
 * and delegates to buildEncryptedPayload. That method computes the time bytes first, because both
 * the block and the key depend on them. The only shared state is one SecureRandom used for the
 * optional random time prefix.
 */
package com.dallanex.kastlesdk.ble.dallanex.util;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every method is static, and nothing is kept between calls apart from RANDOM.
 */
public class KSAuthEncryptionHelper {

    /**
     * Shared by all calls and read only when prepareTimeBytes is asked to randomize the first two
     * bytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Current time in seconds as bytes; when requested, the first two bytes are replaced with random ones.
     */
    private static byte[] prepareTimeBytes(boolean randomizePrefix) {
        // Callers read indices 0..3 of the result, so KSBLEUtil.intToBytes must return at least
        // four bytes.
        byte[] currentTimeBytes = currentTimeBytes();
        if (randomizePrefix) {
            // nextInt(65536) - 32768 spans -32768..32767; only indices 0 and 1 of its encoding
            // replace the time bytes, and which bits of the random value they carry depends on
            // KSBLEUtil.intToBytes.
            byte[] doorOpenTimeInBytes = KSBLEUtil.intToBytes(RANDOM.nextInt(65536) - 32768);
            currentTimeBytes[0] = doorOpenTimeInBytes[0];
            currentTimeBytes[1] = doorOpenTimeInBytes[1];
        }
        return currentTimeBytes;
    }

    /**
     * Parses the hexadecimal digits of the given string into a 16 byte key, ignoring other characters.
     */
    private static byte[] keyFromHex(String str) {
        // Fewer than 32 hex digits leave the trailing key bytes zero, and an odd final digit is
        // dropped. More than 32 digits push i past 15 and throw ArrayIndexOutOfBoundsException.
        byte[] keyBytes = new byte[16];
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char c : str.toCharArray()) {
            if (isHexadecimal(c)) {
                sb.append(c);
                if (sb.length() == 2) {
                    // Two digits such as "a5" parse to 165, and byteValue keeps the low 8 bits,
                    // giving -91.
                    keyBytes[i] = new BigInteger(sb.toString(), 16).byteValue();
                    sb.setLength(0);
                    i++;
                }
            }
        }
        return keyBytes;
    }

    private static byte[] currentTimeBytes() {
        // Seconds since the Unix epoch, truncated to int.
        return KSBLEUtil.intToBytes((int) (System.currentTimeMillis() / 1000));
    }

    /**
     * Builds the 16 byte block to encrypt: the first two time bytes repeated when VKK is given,
     * otherwise the virtual card bytes.
     */
    private static byte[] buildCardBlock(byte[] timeBytes, String virtualCard, boolean vkkGiven) {
        byte[] block = new byte[16];
        if (vkkGiven) {
            // i also advances inside the body, so each pass fills a pair and the block becomes
            // t0,t1 repeated eight times.
            for (int i = 0; i < 16; i++) {
                block[i] = timeBytes[0];
                i++;
                block[i] = timeBytes[1];
            }
        } else {
            block = cardToBytes(virtualCard);
        }
        return block;
    }

    /**
     * Reads the hexadecimal digits of the card as four 32-bit words, last word first,
     * and writes each word little-endian into 16 bytes.
     */
    private static byte[] cardToBytes(String str) {
        // The first eight hex digits land in words[3] and later groups fill downward. More than 32
        // digits drive i to -1 and throw, while fewer leave the low-index words zero.
        int i = 3;
        long[] words = new long[4];
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (isHexadecimal(c)) {
                sb.append(c);
                if (sb.length() == 8) {
                    // Eight hex digits fit in 32 bits, so longValue is non-negative and the shifts
                    // below extract exact bytes.
                    words[i] = new BigInteger(sb.toString(), 16).longValue();
                    sb.setLength(0);
                    i--;
                }
            }
        }
        byte[] bytes = new byte[16];
        // Example: words[0] = 0x11223344 becomes bytes 0..3 = 44 33 22 11.
        for (int wordIndex = 0; wordIndex < 4; wordIndex++) {
            int offset = wordIndex * 4;
            bytes[offset + 3] = (byte) ((words[wordIndex] >> 24) & 255);
            bytes[offset + 2] = (byte) ((words[wordIndex] >> 16) & 255);
            bytes[offset + 1] = (byte) ((words[wordIndex] >> 8) & 255);
            bytes[offset] = (byte) (words[wordIndex] & 255);
        }
        return bytes;
    }

    private static boolean isHexadecimal(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * Builds the payload sent to a reader: 16 AES-encrypted bytes, two time bytes,
     * the action code and a final byte holding either the RSSI or the floor number.
     *
     * @param virtualCard Virtual card as a hexadecimal string
     * @param via BLE key as a hexadecimal string
     * @param action Action code
     * @param doorId Floor number, used when the action is 8
     * @return Encoded 20 bytes of data to send as a characteristic.
     */
    public static byte[] buildEncryptedPayload(String virtualCard, String via, short rssi, KSReaderNetworkData readerNetworkData, int action, int doorId) {


        int entryLockoutCode = readerNetworkData.getEntryLockoutCode();
        int install_Ver = readerNetworkData.getSequenceNumber();
        boolean intentGiven = readerNetworkData.isIntentGiven();
        boolean vkkGiven = readerNetworkData.isVKKGiven();

        KSLogger.d(null, "KSAuthEncryptionHelper", "Virtual Card - <hidden>");
        KSLogger.d(null, "KSAuthEncryptionHelper", "BLE Key - <hidden>");
        KSLogger.d(null, "KSAuthEncryptionHelper", "Action - " + action);
        KSLogger.d(null, "KSAuthEncryptionHelper", "EntryLockoutCode - " + entryLockoutCode);
        KSLogger.d(null, "KSAuthEncryptionHelper", "Seq No - " + install_Ver);
        KSLogger.d(null, "KSAuthEncryptionHelper", "Intent - " + intentGiven);
        KSLogger.d(null, "KSAuthEncryptionHelper", "VKK Given - " + vkkGiven);

        byte[] timeBytes = null;
        // The random prefix is used only when no VKK is given, the reader was neither tapped nor
        // given an intent, and isVKKReader is true; every other path uses the plain time.
        if (!vkkGiven) {
            if (readerNetworkData.isTappedToOpen() || readerNetworkData.isIntentGiven()) {
                timeBytes = prepareTimeBytes(false);
            } else {
                timeBytes = prepareTimeBytes(readerNetworkData.isVKKReader());
            }
        } else {
            timeBytes = prepareTimeBytes(false);
        }

        byte[] Dint = buildCardBlock(timeBytes, virtualCard, vkkGiven);
        byte[] ab = keyFromHex(via);

        byte[] result = new byte[20];
        byte[] strUID = new byte[20];
        byte[] strUIDRand = new byte[8];

        // Only indices 4..7 are read below, and they repeat timeBytes[0..3].
        strUIDRand[0] = timeBytes[0];
        strUIDRand[1] = timeBytes[1];
        strUIDRand[2] = timeBytes[2];
        strUIDRand[3] = timeBytes[3];
        strUIDRand[4] = timeBytes[0];
        strUIDRand[5] = timeBytes[1];
        strUIDRand[6] = timeBytes[2];
        strUIDRand[7] = timeBytes[3];

        // The last four key bytes are XORed with the time bytes, so the AES key changes every
        // second, and bytes 12 and 13 also change with the random prefix when it is used.
        ab[12] = (byte) (ab[12] ^ strUIDRand[4]);
        ab[13] = (byte) (ab[13] ^ strUIDRand[5]);
        ab[14] = (byte) (ab[14] ^ strUIDRand[6]);
        ab[15] = (byte) (ab[15] ^ strUIDRand[7]);

        Cipher cipher;
        try {
            // If any step in the try throws, the error is logged and bytes 0..15 stay zero, while
            // bytes 16..19 are still written and returned.
            strUID = new byte[20];
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ab, "AES"));
            // Dint is 16 bytes; only the first 16 output bytes are copied, so any padding the
            // provider appends is dropped.
            byte[] strUIDEncrypted = cipher.doFinal(Dint);

            for (int i = 0; i < 16; i++) {
                strUID[i] = strUIDEncrypted[i];
            }

        } catch (Exception exception) {
            KSLogger.e(null, "KSAuthEncryptionHelper", "Encryption bytes creation - Failed");
            KSLogger.exception(null, "KSAuthEncryptionHelper", exception);
        }

        // The time bytes go out in swapped order: index 1 first, then index 0.
        strUID[16] = timeBytes[1];

        strUID[17] = timeBytes[0];

        int intentCode = 0;
        // Actions other than 1, 2, 3, 4 and 8 leave the code at 0.
        switch (action) {
            case 1:
                intentCode = 0;
                break;
            case 2:
                if (!intentGiven) {
                    intentCode = 1;
                } else {
                    intentCode = 5;
                }
                break;
            case 3:
                // Lockout codes other than 41, 42 and 43 leave the low bits at 0.
                switch (entryLockoutCode) {
                    case 41:
                        intentCode = 2;
                        break;
                    case 42:
                        intentCode = 3;
                        break;
                    case 43:
                        intentCode = 4;
                        break;
                }
                // Sequence numbers 0..3 set bits 3 and 4, while other values add nothing. Example:
                // lockout 42 with sequence 2 gives 3 | 16 = 19.
                if (install_Ver == 0) {
                    intentCode |= 0;
                } else if (install_Ver == 1) {
                    intentCode |= 8;
                } else if (install_Ver == 2) {
                    intentCode |= 16;
                } else if (install_Ver == 3) {
                    intentCode |= 24;
                }

                break;
            case 4:
                intentCode = 5;
                break;
            case 8:
                intentCode = 6;
        }

        strUID[18] = (byte) intentCode;

        byte finalValue;

        // Example: doorId 3 gives 19; sums above 127 wrap to negative byte values.
        if (action == 8) {
            finalValue = ((byte) (16 + doorId));
            KSLogger.i(null, "KSAuthEncryptionHelper", ("19th byte is prepared with floor number : " + doorId + " and written as : " + finalValue));
        } else {
            // The cast keeps the low 8 bits, so a typical RSSI such as -60 is sent unchanged.
            finalValue = ((byte) rssi);
            KSLogger.i(null, "KSAuthEncryptionHelper", ("19th byte is prepared with rssi : " + rssi + " and written as : " + finalValue));
        }

        strUID[19] = finalValue;

        result = strUID;
        KSLogger.d(null, "KSAuthEncryptionHelper", "Encryption of Bytes Done");
        return result;
    }

    /**
     * Tapped or intent readers always get action 2; otherwise the action comes from
     * getNotifyDoorOpen. The doorId of -1 matters only if that value is 8, where the last byte
     * becomes 15.
     */
    public static byte[] buildEncryptedPayloadForReader(String virtualCard, String bleKey, short rssi, KSReaderNetworkData readerNetworkData) {
        int action = 2;
        if (!readerNetworkData.isIntentGiven() && !readerNetworkData.isTappedToOpen()) {
            action = readerNetworkData.getNotifyDoorOpen();
        }
        return buildEncryptedPayload(virtualCard, bleKey, rssi, readerNetworkData, action, -1);
    }
}
