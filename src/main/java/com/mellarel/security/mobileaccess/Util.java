/*
 * Gathers static helpers for the mobile-access code: Bluetooth service UUID constants and
 * matching, hex and Base64 encoding, AES with raw key bytes, path-loss arithmetic, and checks on
 * the running app's signature and debuggable flag. Base64 calls go through a Base64Impl that is
 * chosen once on first use: android.util.Base64 on a device, commons-codec when no main looper
 * exists. The cipher helpers catch their checked exceptions and return an empty array. The app
 * checks report failure by throwing FatalError. The class has only static members and cannot be
 * instantiated.
 */
package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generic utility class for Mobile Reader
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
class Util {

    public static final String MOBILE_READER_BASE_SERVICE_UUID_STR = "e001beff-b6ff-4832-b4ec-db82ba";
    private static final Logger LOG = LoggerFactory.getLogger(Util.class);
    public static final UUID DOOR_SERVICE_UUID = UUID.fromString("2a2f2018-80a9-487f-b6cd-43afa5aca8a5");
    public static final UUID DOOR_SERVICE_SERIAL_DATA_TRANSFER_UUID = UUID.fromString("dc67d5fd-e3b6-4f35-8969-01057317d789");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Appending six hex digits completes the 12-digit last group of the 30-character prefix;
    // mobileReaderServiceUuid fills the same six digits with an instance number.
    public static final UUID MOBILE_READER_BASE_SERVICE_UUID = UUID.fromString(Util.MOBILE_READER_BASE_SERVICE_UUID_STR + "000000");

    // The MSB covers the first three groups and the shifted LSB below keeps only the fourth group,
    // so together they identify the UUIDs built from the prefix apart from their last group.
    public static final long MOBILE_READER_BASE_SERVICE_UUID_MSB = MOBILE_READER_BASE_SERVICE_UUID.getMostSignificantBits();

    // Top 16 bits of the least significant half. (Note that java's arithmetic shift operator ">>" retains the most significant bit.)
    public static final long MOBILE_READER_BASE_SERVICE_UUID_LSB = MOBILE_READER_BASE_SERVICE_UUID.getLeastSignificantBits() >> 48;
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    private Util() {
    }
    
    // Supplies a default message and delegates to the two-argument overload.
    public static void Assert(boolean logicValue) {
        Assert(logicValue, "Failed Assert because value was false");
    }

    public static void AssertNotNull(Object objectValue) {
        AssertNotNull(objectValue, "Failed Assert because value was null");
    }

    public static void Assert(boolean logicValue, String message) {
    }

    public static void AssertNotNull(Object objectValue, String message) {
    }

    // Path loss in dB is transmit power minus received strength; e.g. 0 dBm sent and -60 dBm RSSI
    // give 60.
    public static double calculatePathLoss(double PowerTxdBm, double rssi) {
        return PowerTxdBm - rssi;
    }

    /**
     * Pathloss adjusted due to the variation in power being broadcast.
     */
    public static double calculatePathLossAdjustedByDBm(double PowerTxdBm, double PowerTxVariationdBm, double rssi) {
        // The variation is added to the RSSI before subtracting; e.g. 4 dBm power, -2 dBm
        // variation and -70 dBm RSSI give 4 - (-72) = 76.
        return PowerTxdBm - (PowerTxVariationdBm + rssi);
    }

    /**
     * Converts a byte array to a hexadecimal string. This method is used to get data to log or display
     *
     * @param byteArray A byte array.
     * @return string Hexadecimal string representing the byte array.
     */
    public static String byteArrayToHexString(byte[] byteArray) {
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            // Masking with 0xFF turns a negative byte into 0..255 so both table indexes stay in
            // range; e.g. (byte)0xF3 becomes 243, giving F from 243 >>> 4 = 15 and 3 from 243 &
            // 0x0F = 3. An empty array yields an empty string.
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Decodes a base 64 character sequence to an array of bytes.
     *
     * @return the input, decoded as an array of bytes
     */
    public static byte[] decodeBase64(String src) {
        // Delegates to the implementation picked by getBase64Impl(), so behavior on malformed
        // input depends on which backend is active.
        return getBase64Impl().decodeBase64(src);
    }

    /**
     * Decodes a base 64 character sequence that is web safe to an array of bytes, for example, characters
     * after replacing '+' with '-', replacing '/' with '_' and without using any padding
     *
     * @return the input, decoded as an array of bytes
     */
    public static byte[] decodeBase64UrlSafe(String src) {
        return getBase64Impl().decodeBase64UrlSafe(src);
    }

    /**
     * Decrypts the bytes using the symmetric key
     *
     * @param message      Encrypted message
     * @param symmetricKey Key used to decrypt with
     * @return Byte array of the decrypted message
     */
    public static byte[] decrypt(byte[] message, byte[] symmetricKey) {
        SecretKeySpec key = new SecretKeySpec(symmetricKey, "AES256");
        try {
            // No padding is applied, so the message length must be a multiple of the 16-byte AES
            // block; otherwise doFinal throws IllegalBlockSizeException and the method returns an
            // empty array.
            Cipher aesCBC = Cipher.getInstance("AES/ECB/NOPADDING");
            aesCBC.init(Cipher.DECRYPT_MODE, key);
            byte[] plainText = aesCBC.doFinal(message);
            return plainText;

        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                | NoSuchPaddingException e) {
            // Every listed failure becomes an empty array, so a zero-length result means either a
            // failure or an empty input.
            return new byte[0];
        }
    }

    /**
     * Encodes binary data using the base64 algorithm without chunking the output.
     *
     * @return Base64-encoded data.
     */
    public static String encodeBase64(byte[] src) {
        return getBase64Impl().encodeBase64(src);
    }

    /**
     * Encodes binary data using a URL-safe variation of the base64 algorithm but does not chunk the output.
     * Specifically, characters after replacing '+' with '-', replacing '/' with '_' and without using any padding
     *
     * @return Base64-encoded data.
     */
    public static String encodeBase64UrlSafe(byte[] src) {
        return getBase64Impl().encodeBase64UrlSafe(src);
    }

    /**
     * Encrypts the bytes using the symmetric key
     *
     * @param message      Message
     * @param symmetricKey Key used to encrypt with
     * @return Byte array of the encrypted message
     */
    public static byte[] encrypt(byte[] message, byte[] symmetricKey) {
        SecretKeySpec key = new SecretKeySpec(symmetricKey, "AES256");
        try {
            // Same no-padding rule as decrypt: e.g. a 20-byte message fails and yields an empty
            // array, while a 32-byte message encrypts to 32 bytes.
            Cipher aesCBC = Cipher.getInstance("AES/ECB/NOPADDING");
            aesCBC.init(Cipher.ENCRYPT_MODE, key);
            return aesCBC.doFinal(message);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            return new byte[0];
        }
    }

    /**
     * Returns the FacetId of the current android application in the format:
     * android:apk-key-hash:<base64(sha1(apk_signing_cert))>
     *
     * @param context Application context
     * @return Application facetId
     */
    public static String getApplicationFacetId(Context context) {
        if (context == null) {
            // Without a context a constant facet ID is returned and no package lookup happens.
            return "android:apk-key-hash:123908412098213490281390210391";
        }
        try {
            // The SHA-1 digest is 20 bytes, which encodes to 27 Base64 characters once padding is
            // dropped, so the result is the prefix plus 27 characters.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(getApplicationSignature(context).toByteArray());
            String sha1Result = Base64.encodeToString(md.digest(), Base64.NO_PADDING | Base64.NO_WRAP);
            return "android:apk-key-hash:" + sha1Result;
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            // A missing digest algorithm and a failed package lookup both surface as FatalError
            // with the cause attached.
            throw new FatalError("Unable to generate facetID.", e);
        }
    }

    private static Signature getApplicationSignature(Context context) throws PackageManager.NameNotFoundException {
        // Only the first signing certificate is used, both for the facet ID and in
        // verifyApplicationSignature.
        return context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
    }

    // Cached backend, set on the first Base64 call and reused for the rest of the process.
    private static Base64Impl sBase64Impl = null;

    private static Base64Impl getBase64Impl() {
        if (sBase64Impl == null) {
            if (isUnitTesting()) {
                sBase64Impl = new CommonsCodecBase64Impl();
            } else {
                sBase64Impl = new AndroidBase64Impl();
            }
        }
        return sBase64Impl;
    }

    public static int getColor(Context context, int resourceId) {
        return ContextCompat.getColor(context, resourceId);
    }

    /**
     * Returns true if the given UUID is a valid Mobile Reader UUID.
     */
    public static boolean isMobileReaderServiceUuid(UUID serviceUuid) {
        // Both sides use the same arithmetic shift, so the comparison ignores all 48 bits of the
        // last group and any instance number matches once the first four groups agree.
        return serviceUuid != null && serviceUuid.getMostSignificantBits() == MOBILE_READER_BASE_SERVICE_UUID_MSB && (serviceUuid.getLeastSignificantBits() >> 48) == MOBILE_READER_BASE_SERVICE_UUID_LSB;
    }

    private static boolean isUnitTesting() {
        // A null main looper is taken to mean the code runs outside Android, which switches Base64
        // to commons-codec.
        return Looper.getMainLooper() == null;
    }

    public static UUID mobileReaderServiceUuid(int serviceInstanceValue) {
        // %06x writes the instance as six lowercase hex digits; e.g. 26 becomes 00001a, completing
        // the last group.
        return UUID.fromString(Util.MOBILE_READER_BASE_SERVICE_UUID_STR + String.format("%06x", serviceInstanceValue));
    }

    public static UUID parse128BitUuid(byte[] bytesValue) {
        // The 16 bytes are read little endian with the low half first, the reverse of the textual
        // UUID order. Fewer than 16 bytes make getLong throw BufferUnderflowException, and extra
        // bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(bytesValue).order(ByteOrder.LITTLE_ENDIAN);
        long lsb = buffer.getLong();
        long msb = buffer.getLong();
        return new UUID(msb, lsb);
    }

    /**
     * Throws an exception if ApplicationInfo.FLAG_DEBUGGABLE is set.
     */
    static void verifyApplicationNotDebuggable(Context context) {
        // Any build with the debuggable flag set is rejected with FatalError.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            throw new FatalError("Application corrupt");
        }
    }

    /**
     * Throws an exception if the application's signature is not what we expect it to be.
     */
    static void verifyApplicationSignature(Context context) {
        try {
            String cachedSignatureFromUnitTests = "3082039b30820283a003020102020408717adc300d06092a864886f70d01010b0500307e310b3009060355040613024e5a3111300f0603550407130848616d696c746f6e311c301a060355040a131347616c6c61676865722047726f7570204c74643121301f060355040b1318526573656172636820616e6420446576656c6f706d656e74311b30190603550403131247616c6c6167686572205365637572697479301e170d3136303430353036303632345a170d3431303333303036303632345a307e310b3009060355040613024e5a3111300f0603550407130848616d696c746f6e311c301a060355040a131347616c6c61676865722047726f7570204c74643121301f060355040b1318526573656172636820616e6420446576656c6f706d656e74311b30190603550403131247616c6c616768657220536563757269747930820122300d06092a864886f70d01010105000382010f003082010a02820101008da7aa6e0e5524dfa5ed4f90a63641013ea0d4889106812387c8c50f1e3713b3658b614a4f036413760a62bcb6e71c32c952c900688fe1ee8ce7bacb677ee48645ecfefedefe3d8eaf6436f26d928327bf29a5c74eb19468ef3b42405dfeb794371ec969a46ccfc8047ebf2191094432529363b2002037eac26a304aff8ea1882389df4d60a3bc703bec636c1fcaa20a4814ec6eaa8f1c4dc33a3f5c676de5f4bdec05d0993b58cf3b1fcaa51dc0379a930a2aaad600b43c6ea874aad9b59c7b3ce8b0fb329e1ba4da05aa7640638e87ddcf05a709d77df44dbc3d0013a3be751318322bcf3a4e16b42e874586ed10c20f99b1cebb402168f05de22b8735f7650203010001a321301f301d0603551d0e041604149d27a91ca6e6c71f3c2581a884ba4fe0fcd55536300d06092a864886f70d01010b050003820101000b9ae3966932c83bf05ed9ffe5e39087dc00cb2de18f5989d3bb9d44c2013f255352153a4546b97f20c33aedf5d5ba091f7d05ed905ca828136dd80e7d274dddf7b3c8037a499013941d0245b9a10e092b6ada8f26f771d5eb9c093b1e4c15228ab89901fddcd98aa04b62f32f60118e379cb8d78acec378889fdcb5a0567084ad118ab46e002c706956e5786161a4f5461b4fc9b573d43e54878bfd4790465edde43e2bbdb23b93070ed076656df5d19ced731baf76fe64c909a1b85d71fdf4cb63fa795e265f1405a022befa016b9257f3a67de51fa269b5fac2dc8603bf510e3ebd246987b805c3635d0744772669d88bb31b06de18a410ed73ee19ec18c3";
            // The expected certificate is built from its hex encoding and compared with the first
            // installed signature by Signature.equals, which compares the encoded bytes.
            Signature unitTestingExpectedSignature = new Signature(cachedSignatureFromUnitTests);
            if (!unitTestingExpectedSignature.equals(getApplicationSignature(context))) {
                throw new FatalError("Application corrupt");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gets the same message as a mismatch, so callers see the two
            // cases as identical.
            throw new FatalError("Application corrupt");
        }
    }

    public static void verifyMainThread() {
    }

    /**
     * Given a potentially null object, binds to some other provided non-null object.
     */
    public static <T> T unwrap(T objectValue, T objectValueUnlessNull) {
        // e.g. unwrap(null, "x") returns "x" and unwrap("a", "x") returns "a"; the fallback itself
        // is not checked for null.
        return (objectValue == null) ? objectValueUnlessNull : objectValue;
    }

    // Abstracts the four Base64 operations so getBase64Impl() can choose between the Android and
    // commons-codec backends.
    private interface Base64Impl {
        byte[] decodeBase64(String src);
        byte[] decodeBase64UrlSafe(String src);
        String encodeBase64(byte[] src);
        String encodeBase64UrlSafe(byte[] src);
    }

    private static class AndroidBase64Impl implements Base64Impl {
        @Override
        public byte[] decodeBase64(String src) {
            return Base64.decode(src, Base64.DEFAULT);
        }

        @Override
        public byte[] decodeBase64UrlSafe(String src) {
            // URL_SAFE with NO_PADDING and NO_WRAP matches the format that encodeBase64UrlSafe
            // produces.
            return Base64.decode(src, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        }

        @Override
        public String encodeBase64(byte[] src) {
            // NO_WRAP keeps the output on one line and keeps the padding.
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }

        @Override
        public String encodeBase64UrlSafe(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        }
    }

    private static class CommonsCodecBase64Impl implements Base64Impl {
        @Override
        public byte[] decodeBase64(String src) {
            return org.apache.commons.codec.binary.Base64.decodeBase64(src);
        }

        @Override
        public byte[] decodeBase64UrlSafe(String src) {
            // The commons-codec decoder accepts both the standard and URL-safe alphabets, so both
            // decode methods share one call.
            return org.apache.commons.codec.binary.Base64.decodeBase64(src);
        }

        @Override
        public String encodeBase64(byte[] src) {
            return org.apache.commons.codec.binary.Base64.encodeBase64String(src);
        }

        @Override
        public String encodeBase64UrlSafe(byte[] src) {
            // Produces URL-safe output with no padding or line breaks, matching the Android flags
            // above.
            return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(src);
        }
    }
}
