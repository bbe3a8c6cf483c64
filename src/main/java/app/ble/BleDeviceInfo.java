/*
 * Holds a device's name, identifier, optional payload and device type, and makes it Parcelable for
 * subclasses. Equality and hashing use only the identifier, so instances differing only in name or
 * payload count as equal in sets and maps. getEncodedPayload turns the payload into a fixed
 * 16-byte buffer encoded as Base64.
 */
package app.ble;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.allegion.core.enums.AlBLEDeviceType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public abstract class BleDeviceInfo implements Parcelable {
    protected String identifier;
    protected String name;
    protected byte[] payload;
    protected AlBLEDeviceType deviceType;

    public AlBLEDeviceType getDeviceType(){ return deviceType; }

    public BleDeviceInfo(String name, String identifier, @Nullable byte[] payload, @NotNull AlBLEDeviceType deviceType){
        this.name = name;
        this.identifier = identifier;
        this.deviceType = deviceType;
        this.payload = payload;
    }

    /**
     * Return the base64 and null padded representation of the lock payload.  We use a fixed expectation
     * of an 8 byte device identifier.
     */
    public String getEncodedPayload(){
        if (payload == null) return "";
        // With length 8 the buffer is 16 bytes; a 10-byte payload contributes its bytes 0 to 7 at
        // positions 8 to 15, its last two are dropped, and the result is 24 Base64 characters with
        // no line break. A payload under 8 bytes leaves the buffer all zero.
        final int length = 8;
        byte[] nullPayload = new byte[length*2];
        Arrays.fill(nullPayload, (byte) 0);
        if (payload.length >= length){
            // Only the first 8 bytes are copied, placed after 8 zero bytes.
            System.arraycopy(payload, 0, nullPayload, length, length);
        }

        return Base64.encodeToString(nullPayload, Base64.NO_WRAP);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof BleDeviceInfo)){
            return false;
        }

        return this == obj || ((BleDeviceInfo)obj).identifier.equals(identifier);
    }

    public String getName(){
        return name;
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(identifier);
        out.writeString(deviceType.toString());
        out.writeByteArray(payload);
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, identifier, device type string,
     * payload; the type is rebuilt only if fromString accepts the string that toString produced.
     */
    protected BleDeviceInfo(Parcel in) {
        name = in.readString();
        identifier = in.readString();
        deviceType = AlBLEDeviceType.fromString(in.readString());
        payload = in.createByteArray();
    }
}
