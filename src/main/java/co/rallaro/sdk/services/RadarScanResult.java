package co.rallaro.sdk.services;

import android.os.ParcelUuid;

import co.rallaro.sdk.util.Hex;

import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.Arrays;

import timber.log.Timber;

/**
 * A scan result carrying the fields of a radar advertisement.
 */
class RadarScanResult extends ScanResult {
    /** a byte string representing the advertisement type */
    public byte[] type = new byte[1];

    /** single byte string representing txPower */
    public byte[] txPower = new byte[1];

    /** the beginning chunk from the formatted device id */
    public byte[] partialDeviceId = new byte[6];

    /** a byte string representing the radar version */
    public byte[] version = new byte[1];

    /** a byte string representing flags */
    public byte[] flags = new byte[1];

    /** a byte string representing the address */
    public byte[] address = new byte[6];

    /** the trailing chunk of the roaming id */
    public byte[] partialRoamingId = new byte[4];

    /**
     * Copies the scan fields of other, then reads the radar fields from the service data under the
     * FIXED service UUID. If there is no such data, every field keeps its zero-filled default.
     */
    public RadarScanResult(ScanResult other) {
        super(other.getBleDevice(), other.getRssi(), other.getTimestampNanos(), other.getCallbackType(),
                other.getScanRecord());

        // Payload layout by byte offset: 0 type, 1 txPower, 2-7 partialDeviceId, 8 version, 9
        // flags, 10-15 address, 16-19 partialRoamingId.
        byte[] scanData = other.getScanRecord().getServiceData(new ParcelUuid(AssignedNumbers.Service.FIXED.uuid));
        if (scanData != null) {
            // A field is copied only when the payload holds all of its bytes. For example, a
            // 12-byte payload fills type through flags and leaves address and partialRoamingId
            // zeroed.
            if (scanData.length >= 1) { this.type = Arrays.copyOfRange(scanData, 0, 1); }
            if (scanData.length >= 2) { this.txPower = Arrays.copyOfRange(scanData, 1, 2); }
            if (scanData.length >= 8) { this.partialDeviceId = Arrays.copyOfRange(scanData, 2, 8); }
            if (scanData.length >= 9) { this.version = Arrays.copyOfRange(scanData, 8, 9); }
            if (scanData.length >= 10) { this.flags = Arrays.copyOfRange(scanData, 9, 10); }
            if (scanData.length >= 16) { this.address = Arrays.copyOfRange(scanData, 10, 16); }
            if (scanData.length >= 20) { this.partialRoamingId = Arrays.copyOfRange(scanData, 16, 20); }
        }
    }

    public boolean flagsHaveNoTokenSignal() {
        // Bit 0 of flags set means no token signal. Missing flags stay zero, so this returns
        // false.
        return (flags[0] & 0x01) == 0x01;
    }

    public void log() {
        Timber.w("Radar in NEAR Range: ScanResult=[rssi=%d, type=%s, txPower=%s, formattedDeviceId=%s, version=%s, flags=%s, address=%s, partialRoamingId=%s]", getRssi(), new String(Hex.encodeHex(type)), new String(Hex.encodeHex(txPower)), new String(Hex.encodeHex(partialDeviceId)), new String(Hex.encodeHex(version)), new String(Hex.encodeHex(flags)), new String(Hex.encodeHex(address)), new String(Hex.encodeHex(partialRoamingId)));
    }

    public boolean matchRoamingId(String roamingId) {
        // Four bytes encode to 8 hex characters.
        String partialRoamingIdStr = new String(Hex.encodeHex(partialRoamingId));
        if (roamingId != null && roamingId.length() >= partialRoamingIdStr.length()) {
            // Only the trailing 8 characters of roamingId are compared, case-sensitively, against
            // the encoded partial id.
            String roamingIdSubstring = roamingId.substring(roamingId.length() - partialRoamingIdStr.length());
            return roamingIdSubstring.equals(partialRoamingIdStr);
        }

        return false;
    }
}
