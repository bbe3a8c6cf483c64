/*
 * Decodes a reader's BLE scan record into a KSBLEDallanexDevice. Bytes 5..20 give the service UUID
 * and bytes 27..30 the reader id. Byte 25 is a flag byte whose bits hold the intent, VKK and
 * tapped flags plus a 4-bit RSSI code. applyScanData runs the private byte helpers and writes each
 * result to the passed device through its setters.
 */
package com.dallanex.kastlesdk.ble.dallanex.util;

import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;
import java.util.UUID;

public class KSReaderScanHelper {

    /**
     * scanData needs at least 27 bytes, or the reads at index 25 and from 27 throw.
     * Arrays.copyOfRange zero-fills positions past the end, so readerIdBytes always has length 4.
     */
    public static void applyScanData(KSBLEDallanexDevice readerDevice , byte[] scanData){

        // Service UUID occupies bytes 5..20 in reversed byte order
        byte[] serviceUUIDBytes = Arrays.copyOfRange(scanData, 5, 21);
        serviceUUIDBytes = reverseBytes(serviceUUIDBytes);

        String serviceBluetoothUUIDStringVal = bytesToHex(serviceUUIDBytes);
        // The 32-character hex string splits into 16 digits per half. BigInteger.longValue keeps
        // the low 64 bits in two's complement, so a half with its top bit set becomes a negative
        // long, as UUID expects.
        long serviceMostSignificantBytesHex = new BigInteger(serviceBluetoothUUIDStringVal.substring(0, 16), 16).longValue();
        long serviceLeastSignificantBytesHex = new BigInteger(serviceBluetoothUUIDStringVal.substring(16), 16).longValue();
        UUID serviceUUID = new UUID(serviceMostSignificantBytesHex, serviceLeastSignificantBytesHex);
        readerDevice.setServiceUuid(serviceUUID);

        byte[] readerIdBytes = Arrays.copyOfRange(scanData, 27, 31);
        if(readerIdBytes!=null && readerIdBytes.length==4) {
            int readerId = bytesToInt(readerIdBytes);
            readerDevice.setReaderId(readerId);
        }
        readerDevice.setStatusByte(scanData[25]);
        byte[] flagBytes = Arrays.copyOfRange(scanData, 25, 26);
        // BitSet.valueOf numbers bits from the least significant, so bit 0 is the 0x01 bit of byte
        // 25 and bit 6 is 0x40.
        BitSet binaryBits = BitSet.valueOf(flagBytes);

        readerDevice.setIntentFlag(binaryBits.get(0));
        readerDevice.setVkkFlag(binaryBits.get(1));
        readerDevice.setTappedFlag(binaryBits.get(6));

        // Bits 2..5 are copied to indices 0..3 of a new BitSet.
        BitSet rssiBitArr = binaryBits.get(2, 6);
        int rssi = decodeRssi(rssiBitArr);
        readerDevice.setAdvertisedRssi(rssi);
    }

    /**
     * Converts byte array to hexadecimal string.
     *
     * @param bytes Byte array.
     * @return Hexadecimal string value of byte array.
     */
    private static String bytesToHex(byte[] bytes) {
        String[] hexStrings = new String[bytes.length];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // %02x gives two lowercase digits per byte, and a negative byte such as -1 prints as
            // ff.
            hexStrings[i] = String.format("%02x", bytes[i]);
        }
        for (String hexString : hexStrings) {
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Converts a byte array based on 4 bytes to integer value.
     *
     * @param bytes Byte array which should be converted(size should be 4).
     * @return Integer value.
     */
    private static int bytesToInt(byte[] bytes) {
        // Big-endian: 00 00 01 02 gives 258. The sign bits that bytes[0] gains on promotion are
        // shifted out, so it needs no mask.
        return (bytes[0] << 24) | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8
                | (bytes[3] & 0xFF);
    }

    /**
     * Reverses the order of the bytes of the byte array(in place).
     *
     * @param bytes Byte array.
     * @return Reversed byte array.
     */
    private static byte[] reverseBytes(byte[] bytes) {
        byte tmp;
        if (bytes == null) {
            return null;
        }
        // Swaps in place, so the caller's array is changed and returned.
        for (int i = bytes.length - 1, j = 0; i > j; i--, j++) {
            tmp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = tmp;
        }
        return bytes;
    }

    private static int decodeRssi(BitSet rssiBitArr) {
        // Clears indices 4..7 so only the four copied bits count.
        rssiBitArr.set(4,8, false);
        byte[] byteAr = rssiBitArr.toByteArray();
        // An all-zero code gives an empty array and returns 0, not -22.
        if(byteAr==null || byteAr.length<=0)
            return 0;
        // Codes 1..15 map to -20..8 in steps of 2; example: 5 gives -12.
        return byteAr[0] * 2 - 22;
    }
}
