/*
 * Plain data holder describing one peripheral: power and battery readings, BLE connection flags,
 * sensor values kept as strings, and identifiers. Only advertisedName is set by the constructor;
 * every other field keeps its Java default (0, false or null) until assigned. toString prints all
 * fields in a fixed order, including null ones.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class HealthTraceMetadata
{
    public int txPower;
    public int batteryLevel;
    public List<String> serviceUUIDs;
    public String orientation;
    public String peripheralUUID;
    public String accelerometer;
    public String peripheralName;
    public String batteryState;
    public boolean bleConnected;
    public String magnetometer;
    public String mfgData;
    public boolean bleConnectable;

    public String advertisedName;
    public String appState;

    public HealthTraceMetadata(String name) {
        this.advertisedName = name;
    }

    @Override
    public String toString() {
        // serviceUUIDs prints through the list's own toString as a bracketed list, or as null when
        // unset.
        return String.format("{txPower:%s, batteryLevel:%s, orientation:%s, peripheralUUID:%s, " +
                        "accelerometer:%s, peripheralName:%s, batteryState:%s, bleConnected:%s, " +
                        "magnetometer:%s, advertisedName:%s, appState:%s, serviceUUIDs:%s, mfgData:%s, " +
                        "bleConnectable:%s}",
                txPower,  batteryLevel, orientation, peripheralUUID, accelerometer, peripheralName,
                batteryState, bleConnected, magnetometer , advertisedName, appState, serviceUUIDs != null ? serviceUUIDs.toString() : null,
                mfgData, bleConnectable
                );
    }

}
