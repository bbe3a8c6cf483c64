/*
 * Parses a raw challenge message into a device id, a four-byte challenge and, for longer messages,
 * RSSI values, phone MAC strings, flag bits and two more two-byte fields. determineChapType
 * classifies a byte array by its length and by the byte after the device id. The byte constructor
 * keeps the data, hex-encodes it and fills the fields through parseRequest. Parcel support carries
 * only the type, device id and challenge, so other fields return to their defaults after a round
 * trip.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.util.ByteUtil;
import co.rallaro.sdk.util.Hex;

import java.util.Arrays;

/**
 * Base ChapMessage utility class.
 * <p>
 * See {@link ChapMessage} this class represents a single ChapMessage clientside.
 * </p>
 * <h4>Message Version 1</h4>
 * <pre>
 * +-------------------+---------------------+
 * | DEVICE ID         | challenge           |
 * | 16 bytes          | 4 bytes             |
 * +-------------------+---------------------+
 * </pre>
 * <h4>Message Version 2</h4>
 * <pre>
 * bytes 0-15   device id
 * bytes 16-19  challenge
 * byte  26     phone rssi
 * byte  27     phone rssi adjusted
 * bytes 28-33  phone mac
 * bytes 34-39  previous phone mac
 * bytes 40-41  device flags
 * bytes 42-43  first detected
 * bytes 44-45  last error
 * </pre>
 */
public abstract class BaseChapMessage implements Parcelable {
    public static final int V1_CHAP_LENGTH = 20;
    /**
     * 20 + 24 = 44 bytes, the minimum length for which the V2 fields are parsed.
     */
    public static final int V2_CHAP_LENGTH = V1_CHAP_LENGTH + 24;
    byte[] data;
    String encodedData;
    ChapMessageType chapMessageType = ChapMessageType.UNKNOWN;
    TriggerPacket triggerPacket = TriggerPacket.UNKNOWN;
    String deviceId;
    byte[] challengeData;
    int deviceFlags;
    String phoneMac;
    String previousPhoneMac;
    int rssi;
    int rssiAdjusted;
    int firstDetected;
    int lastError;

    public BaseChapMessage(byte[] data) {
        this.data = data;
        this.encodedData = new String(Hex.encodeHex(data));
        parseRequest();
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public BaseChapMessage(Parcel in) {
        chapMessageType = ChapMessageType.fromId(in.readInt());
        deviceId = in.readString();
        int size = in.readInt();
        // readByteArray needs an array of the written length, which the preceding size supplies.
        challengeData = new byte[size];
        in.readByteArray(challengeData);
    }

    public static ChapMessageType determineChapType(byte[] data) {
        ChapMessageType type = ChapMessageType.UNKNOWN;
        // Exactly 20 bytes is V1; lengths from 21 to 43 match neither branch and stay UNKNOWN.
        if (data.length == V1_CHAP_LENGTH) {
            type = ChapMessageType.V1_REQUEST;
        } else if (data.length >= V2_CHAP_LENGTH) {
            // The byte after the device id selects the message type
            byte marker = data[16];
            // The marker is a signed byte, so values 0x80 to 0xFF are negative and count as
            // V2_REQUEST. Example: 32 gives V2_RESPONSE_FEEDBACK, 48 gives V2_INTENT_FEEDBACK, and
            // 64 or more stays UNKNOWN.
            if (marker < 16) {
                type = ChapMessageType.V2_REQUEST;
            } else if (marker < 48) {
                type = ChapMessageType.V2_RESPONSE_FEEDBACK;
            } else if (marker < 64) {
                type = ChapMessageType.V2_INTENT_FEEDBACK;
            }
        }
        return type;
    }

    private void parseRequest() {
        if (data != null) {
            if (data.length >= V1_CHAP_LENGTH) {
                // Input shorter than 20 bytes is not parsed, leaving every field null or zero.
                deviceId = new String(Hex.encodeHex(data, 0, 16));
                challengeData = Arrays.copyOfRange(data, 16, 20);

                // The V2 fields are parsed from 44 bytes on, matching determineChapType. The last
                // error needs 46 bytes and reads as 0 when the message is shorter.
                if (data.length >= V2_CHAP_LENGTH) {
                    // Java bytes are signed, so an RSSI byte of 0xC4 is stored as -60.
                    rssi = data[26];
                    rssiAdjusted = data[27];
                    byte[] phoneMacBytes = Arrays.copyOfRange(data, 28, 34);
                    phoneMac = new String(Hex.encodeHex(phoneMacBytes, 0, phoneMacBytes.length));
                    byte[] previousPhoneMacBytes = Arrays.copyOfRange(data, 34, 40);
                    previousPhoneMac = new String(Hex.encodeHex(previousPhoneMacBytes, 0,
                            previousPhoneMacBytes.length));
                    deviceFlags = ByteUtil.getIntFromBytes(Arrays.copyOfRange(data, 40, 42));
                    firstDetected = ByteUtil.getIntFromBytes(Arrays.copyOfRange(data, 42, 44));
                    lastError = ByteUtil.getIntFromBytes(Arrays.copyOfRange(data, 44, 46));
                }
            }
        }
    }

    public byte[] getChallengeData() {
        return challengeData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Each of these accessors tests one bit of deviceFlags: bit 3 Android, 4 CHAP support, 5
     * expired token, 6 denied, 7 denied indication, 8 intent range. For example, flags 0x18 make
     * isAndroidDevice and isSupportsChap true.
     */
    public boolean isAndroidDevice() {
        return (deviceFlags & 0b1000) == 0b1000;
    }

    public boolean isDeniedAccess() {
        return (deviceFlags & 0b1000000) == 0b1000000;
    }

    public boolean isDispayedDeniedIndication() {
        return (deviceFlags & 0b10000000) == 0b10000000;
    }

    public boolean isExpiredToken() {
        return (deviceFlags & 0b100000) == 0b100000;
    }

    public boolean isSupportsChap() {
        return (deviceFlags & 0b10000) == 0b10000;
    }

    public boolean isWithinIntentRange() {
        return (deviceFlags & 0b100000000) == 0b100000000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read by the Parcel constructor
        dest.writeInt(chapMessageType.id);
        dest.writeString(deviceId);
        // challengeData must be non-null here; writing its length first lets the Parcel
        // constructor size the array.
        dest.writeInt(challengeData.length);
        dest.writeByteArray(challengeData);
    }

    public enum ChapMessageType {
        UNKNOWN(-1),
        V1_REQUEST(0),
        V2_REQUEST(1),
        V2_RESPONSE_FEEDBACK(2),
        V2_INTENT_FEEDBACK(3);

        public final int id;

        ChapMessageType(int id) {
            this.id = id;
        }

        /**
         * Unlisted ids map to UNKNOWN rather than null, so reading a Parcel always yields a value.
         */
        public static ChapMessageType fromId(int id) {
            for (ChapMessageType type : ChapMessageType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return name();
        }
    }

    /**
     * Defines the packet that triggered this message.
     */
    public enum TriggerPacket {
        UNKNOWN(-1),
        INTERNAL_SCAN_ADVERTISING_PACKET(0),
        INTERNAL_SCAN_RESPONSE_PACKET(0x01),
        COMBO_SCAN_ADVERTISING_PACKET(0x10),
        COMBO_SCAN_RESPONSE_PACKET(0x11);

        public final int id;

        TriggerPacket(int id) {
            this.id = id;
        }

        /**
         * Ids are not contiguous (0x00, 0x01, 0x10, 0x11), and any other id returns UNKNOWN.
         */
        public static TriggerPacket fromId(int id) {
            for (TriggerPacket scanned : TriggerPacket.values()) {
                if (scanned.id == id) {
                    return scanned;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return name();
        }
    }
}
