/*
 * Holds the device details last read from a fixture (BLE name, model, versions, read time and any
 * offered update) and prints a short summary of them.
 */
package co.rallaro.sdk.api;

import java.util.Date;

/**
 * The device information last read from a fixture; posted tells whether it reached the server.
 */
public class PresenceHealth {

    public String bleName;
    public String model;
    public String health;
    public String fw;
    public String hw;
    public String sw;
    public Date readAt;
    public int version;
    public UpdateAvailable updateAvailable;
    public boolean posted;
    public DeviceType readerType;

    /**
     * The constructor leaves posted false and readerType null; both are set afterwards through
     * their public fields.
     */
    public PresenceHealth(String bleName, String model, String health, String fw, String hw, String sw, Date readAt, int version, UpdateAvailable updateAvailable) {
        this.bleName = bleName;
        this.model = model;
        this.health = health;
        this.fw = fw;
        this.hw = hw;
        this.sw = sw;
        this.readAt = readAt;
        this.version = version;
        this.updateAvailable = updateAvailable;
    }

    @Override
    public String toString() {
        // Leaves out health, readAt, updateAvailable, posted and readerType, so two objects that
        // print alike may still differ in those fields.
        return "PresenceHealth{bleName=" + bleName + ", model=" + model + ", fw=" + fw + ", hw=" + hw + ", sw=" + sw + ", version=" + version + "}";
    }
}
