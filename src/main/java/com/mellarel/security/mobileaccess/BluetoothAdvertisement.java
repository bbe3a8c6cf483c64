/*
 * Parses a Bluetooth LE advertisement into flags, TX power, device name, a service UUID and reader
 * parameters, then derives a path loss. It reads either raw scan-record bytes through parsePacket
 * or an Android ScanResult through parseScanResult. In both paths the path loss comes from
 * Util.calculatePathLossAdjustedByDBm using the parsed TX power, the RSSI and a sensitivity, and
 * setSensitivity recomputes it. BluetoothReaderParameters decodes the six-byte manufacturer
 * payload tagged with GGL_MANUFACTURER_ID. On the ScanResult path, when that payload yields no
 * facility id, it is rebuilt from the first service UUID instead.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothAdvertisement {
    /**
     * Compared against the 16-bit manufacturer id, which is read little-endian from the
     * manufacturer data.
     */
    private static final short GGL_MANUFACTURER_ID = 969;
    private BluetoothReaderParameters bluetoothReaderParameters;
    private final BluetoothPeripheral mPeripheral;
    private double mPathLoss;
    /**
     * Neither constructor stores its sensitivity argument here, so getSensitivity returns 0.0
     * until setSensitivity is called.
     */
    private double mSensitivity;
    private String mDeviceName;
    private UUID mServiceUuid;
    private int mFlags;
    private int mRssi;
    private int mTxPower;

    /**
     * Holds the reader's version, mode flags, TX power, the two path-loss thresholds and a 24-bit
     * facility id. A facility id of 0 is treated by parseScanResult as "no usable payload".
     */
    public static class BluetoothReaderParameters {
        private byte[] mRawData;
        private boolean mTwoFactorMode;
        private boolean mNfcEnabled;
        private int mVersion;
        private double mAutoConnectPathLoss;
        private double mManualConnectPathLoss;
        private double mTxPower;
        private int mFacilityId;

        /**
         * Only the facility id is set, and every other field keeps its Java default.
         */
        BluetoothReaderParameters(int facilityId) {
            mFacilityId = facilityId;
        }

        public double getAutoConnectPathLoss() {
            return mAutoConnectPathLoss;
        }

        public int getFacilityId() {
            return mFacilityId;
        }

        public double getManualConnectPathLoss() {
            return mManualConnectPathLoss;
        }

        byte[] getRawData() {
            return mRawData;
        }

        public double getTxPower() {
            return mTxPower;
        }

        public int getVersion() {
            return mVersion;
        }

        public boolean isNfcEnabled() {
            return mNfcEnabled;
        }

        public boolean isTwoFactorMode() {
            return mTwoFactorMode;
        }

        @Override
        public String toString() {
            return "Version:" + getVersion() + " FacilityID:" + getFacilityId() + " AutoConnect:" + getAutoConnectPathLoss() + " ManualConnect:" + getManualConnectPathLoss();
        }

        /**
         * A payload that is null or not exactly six bytes leaves every field at its default, with
         * facility id 0 and raw data null. Example payload 1E 85 9A 01 02 03: version 1,
         * two-factor true, NFC true, TX 6-bit value (2<<4)|8 = 40, so TX power 14. Auto-connect
         * ((5<<2)|2) * 2 = 44, manual 26 * 2 = 52, and facility id 0x030201 = 197121.
         */
        BluetoothReaderParameters(byte[] bluetoothAdvertisement, short manufacturerID) {
            if (bluetoothAdvertisement == null || bluetoothAdvertisement.length != 6) {
                return;
            }

            byte[] manufacturerIDBytes = new byte[]{
                    (byte) (manufacturerID & 0xFF),
                    (byte) ((manufacturerID >> 8) & 0xFF)
            };

            // Raw data is the little-endian manufacturer ID followed by the payload.
            mRawData = new byte[2 + bluetoothAdvertisement.length];

            System.arraycopy(manufacturerIDBytes, 0, mRawData, 0, manufacturerIDBytes.length);
            System.arraycopy(bluetoothAdvertisement, 0, mRawData, manufacturerIDBytes.length, bluetoothAdvertisement.length);

            // Byte 0 packs the version in bits 7 to 4, two-factor in bit 3, NFC in bit 2, and the
            // high two bits of the TX value in bits 1 to 0.
            mVersion = ((bluetoothAdvertisement[0] & 0xF0) >> 4);
            mTwoFactorMode = (((bluetoothAdvertisement[0] & 0x08) >> 3) != 0);
            mNfcEnabled = (((bluetoothAdvertisement[0] & 0x04) >> 2) != 0);

            short two_bit_value = (byte) (bluetoothAdvertisement[0] & 0x03);
            short four_bit_value = (byte) ((bluetoothAdvertisement[1] & 0xF0) >> 4);
            // Joins those two bits with the high nibble of byte 1 into a 6-bit value from 0 to 63.
            int eigth_bit_value = (two_bit_value << 4) | (four_bit_value & 0x0F);
            // The cast applies before the subtraction, and on a 0 to 63 input it changes nothing,
            // so TX power ranges from -26 to 37.
            mTxPower = (byte) eigth_bit_value - 26;

            byte four_bit_autoconnect = (byte) (bluetoothAdvertisement[1] & 0x0F);
            byte two_bit_autoconnect = (byte) ((bluetoothAdvertisement[2] & 0xC0) >> 6);
            // The low nibble of byte 1 and the top two bits of byte 2 form a 6-bit value, which
            // doubles to 0 to 126 in steps of 2.
            double autoConnect = (double) ((four_bit_autoconnect << 2) | (two_bit_autoconnect));
            mAutoConnectPathLoss = autoConnect * 2;

            byte six_bit_manual = (byte) (bluetoothAdvertisement[2] & 0x3F);
            // The low six bits of byte 2, doubled, give 0 to 126.
            mManualConnectPathLoss = six_bit_manual * 2;

            byte[] facilityIDBytes = Arrays.copyOfRange(bluetoothAdvertisement, 3, 6);

            // The three id bytes are read little-endian with a zero top byte, so the id is 0 to
            // 16777215 and never negative.
            mFacilityId = ByteBuffer.allocate(4)
                    .put(facilityIDBytes)
                    .put((byte) 0x00)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .getInt(0);
        }

        /**
         * Used when no valid manufacturer payload exists. It sets fixed thresholds of 45 and 64
         * and takes the facility id from the first advertised service UUID, leaving it at 0 when
         * there are no UUIDs.
         */
        BluetoothReaderParameters(ScanRecord scanRecord, int txPowerLevel) {
            mRawData = null;
            mVersion = 0;
            mTwoFactorMode = false;
            mNfcEnabled = false;
            mTxPower = txPowerLevel;
            mAutoConnectPathLoss = 45.0;
            mManualConnectPathLoss = 64.0;

            List<ParcelUuid> uuidList = scanRecord.getServiceUuids();
            if (uuidList == null || uuidList.isEmpty()) {
                return;
            }

            ParcelUuid parcelUuid = uuidList.get(0);
            UUID uuid = parcelUuid.getUuid();
            // Masking keeps the low 24 bits, the same range the payload form yields.
            mFacilityId = (int) (uuid.getLeastSignificantBits() & 0xFFFFFF);

            byte[] rawBytes = UuidUtils.asBytes(uuid);
            if (rawBytes.length < 16) {
                return;
            }

            // Raw data becomes bytes 8 to 15 of UuidUtils.asBytes output, and the guard above
            // leaves it null when fewer than 16 bytes come back.
            byte[] rawData = Arrays.copyOfRange(rawBytes, 8, 16);
            mRawData = rawData;
        }
    }

    /**
     * TX power stays 0 when the raw record carries no TX field, and that 0 is what feeds the path
     * loss.
     */
    @TargetApi(18)
    public BluetoothAdvertisement(BluetoothPeripheral peripheral, int rssi, byte[] scanRecord, double sensitivity) {
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
        parsePacket(buffer);

        mPeripheral = peripheral;
        mRssi = rssi;
        mPathLoss = Util.calculatePathLossAdjustedByDBm(getTxPower(), mRssi, sensitivity);
    }

    @TargetApi(18)
    private void parsePacket(ByteBuffer bb) {
        Map<Byte, byte[]> packets = new HashMap<>();

        while (bb.remaining() > 0) {
            int fieldLength = bb.get() & 0xFF;
            if (fieldLength == 0 || fieldLength > bb.remaining()) {
                break;
            }

            Byte fieldType = bb.get();
            byte[] data = new byte[fieldLength - 1];
            bb.get(data, 0, fieldLength - 1);

            packets.put(fieldType, data);
        }

        if (packets.get((byte) 0x01) != null && packets.get((byte) 0x01).length > 0) {
            mFlags = packets.get((byte) 0x01)[0];
        }

        if (packets.get(Constants.TX_POWER) != null && packets.get(Constants.TX_POWER).length > 0) {
            // TX power is taken as a signed byte, so 0xF4 yields -12.
            mTxPower = packets.get(Constants.TX_POWER)[0];
        }

        if (packets.get(Constants.MANUFACTURER_DATA) != null && packets.get(Constants.MANUFACTURER_DATA).length >= 2) {
            byte[] value = packets.get(Constants.MANUFACTURER_DATA);
            short manufacturerID = (short) (((value[1] & 0xFF) << 8) + (value[0] & 0xFF));
            // For any other manufacturer id, bluetoothReaderParameters stays null on this path.
            if (manufacturerID == GGL_MANUFACTURER_ID) {
                byte[] payload = Arrays.copyOfRange(value, 2, value.length);
                bluetoothReaderParameters = new BluetoothReaderParameters(payload, manufacturerID);
            }
        }

        // A complete name takes precedence over a shortened one, and the bytes are decoded with
        // the platform default charset.
        if (packets.get(Constants.DEVICE_NAME_COMPLETE) != null) {
            mDeviceName = new String(packets.get(Constants.DEVICE_NAME_COMPLETE));
        } else if (packets.get(Constants.DEVICE_NAME_SHORTENED) != null) {
            mDeviceName = new String(packets.get(Constants.DEVICE_NAME_SHORTENED));
        }

        if (packets.get(Constants.SERVICE_UUIDS_COMPLETE) != null) {
            mServiceUuid = Util.parse128BitUuid(packets.get(Constants.SERVICE_UUIDS_COMPLETE));
        } else if (packets.get(Constants.SERVICE_UUIDS_INCOMPLETE) != null) {
            mServiceUuid = Util.parse128BitUuid(packets.get(Constants.SERVICE_UUIDS_INCOMPLETE));
        }
    }

    @TargetApi(21)
    BluetoothAdvertisement(BluetoothPeripheral peripheral, ScanResult result, double sensitivity) {
        parseScanResult(result);

        mPeripheral = peripheral;
        mRssi = result.getRssi();
        mPathLoss = Util.calculatePathLossAdjustedByDBm(getTxPower(), result.getRssi(), sensitivity);
    }

    @TargetApi(21)
    private void parseScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }

        mFlags = record.getAdvertiseFlags();
        // ScanRecord returns Integer.MIN_VALUE when the advertisement has no TX power, which the
        // checks below rely on.
        mTxPower = record.getTxPowerLevel();
        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        if (serviceUuids != null && !serviceUuids.isEmpty()) {
            mServiceUuid = serviceUuids.get(0).getUuid();
        }

        SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();
        bluetoothReaderParameters = new BluetoothReaderParameters(manufacturerData.get(GGL_MANUFACTURER_ID), GGL_MANUFACTURER_ID);
        // A facility id of 0 means the payload was absent, the wrong length or zero-valued, so the
        // parameters are rebuilt from the service UUID.
        if (bluetoothReaderParameters.getFacilityId() == 0) {
            if (mTxPower == Integer.MIN_VALUE) {
                // No TX power level in the advertisement; fall back to a default.
                mTxPower = 12;
            }

            bluetoothReaderParameters = new BluetoothReaderParameters(record, mTxPower);
        } else if (mTxPower == Integer.MIN_VALUE) {
            // The payload's decoded TX power is already a whole number, so the int cast loses
            // nothing.
            mTxPower = (int) bluetoothReaderParameters.getTxPower();
        }

        mDeviceName = record.getDeviceName();
    }

    public BluetoothReaderParameters getBluetoothReaderParameters() {
        return this.bluetoothReaderParameters;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getFlags() {
        return mFlags;
    }

    public double getPathLoss() {
        return mPathLoss;
    }

    public BluetoothPeripheral getPeripheral() {
        return mPeripheral;
    }

    public int getRssi() {
        return mRssi;
    }

    public double getSensitivity() {
        return mSensitivity;
    }

    public UUID getServiceUUID() {
        return mServiceUuid;
    }

    public int getTxPower() {
        return mTxPower;
    }

    /**
     * Recomputes path loss from the stored TX power and RSSI with the new sensitivity.
     */
    public void setSensitivity(double value) {
        mSensitivity = value;
        mPathLoss = Util.calculatePathLossAdjustedByDBm(mTxPower, mRssi, mSensitivity);
    }

    @Override
    public String toString() {
        return "{BluetoothPeripheral:" + getPeripheral().toString() + "}\n"
                + "{PathLoss:" + getPathLoss() + "}\n"
                + "{Flags:" + getFlags() + "}\n"
                + "{DeviceName:" + getDeviceName() + "}\n"
                + "{ServiceUUID:" + getServiceUUID() + "}\n"
                + "{TxPower:" + getTxPower() + "}\n"
                + "{BluetoothReaderParameters:" + getBluetoothReaderParameters() + "}";
    }
}
