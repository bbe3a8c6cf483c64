/*
 * Holds the properties of one BLE reader: identity and type, operating mode, tapping and intent
 * settings, zone, elevator floors with a chosen destination, the last RSSI, and whether and when
 * the door opened. Every member is a plain getter or setter with no validation or derived state.
 * The numeric and text forms of mode and type therefore agree only if callers set both.
 */
package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;

import java.util.List;

public class KSBLEReaderModel {
    private int readerId;
    private String identifier;
    private String deviceType;
    /**
     * Kept separately from readerModeOfOperationString; neither is derived from the other.
     */
    private int readerModeOfOperation;
    private String readerModeOfOperationString;
    private boolean readerTappingEnabled;
    private int readerZone;
    private int readerType;
    private String readerTypeString;
    private String description;
    private boolean smartElevatorReader;
    private boolean ncBleIntentRequired;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list show
     * through here.
     */
    private List<KSElevatorFloor> elevatorFloorList;
    /**
     * Not checked against elevatorFloorList, so it may hold a floor that the list lacks.
     */
    private KSElevatorFloor currentDestinationFloor;
    private int readerRSSI;
    private boolean doorOpened;
    /**
     * Starts at 0 until setDoorOpenTime is called, and is stored in whatever unit the caller
     * passes.
     */
    private long doorOpenTime;

    public int getReaderId() {
        return this.readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getReaderModeOfOperation() {
        return this.readerModeOfOperation;
    }

    public void setReaderModeOfOperation(int readerModeOfOperation) {
        this.readerModeOfOperation = readerModeOfOperation;
    }

    public String getReaderModeOfOperationString() {
        return this.readerModeOfOperationString;
    }

    public void setReaderModeOfOperationString(String readerModeOfOperationString) {
        this.readerModeOfOperationString = readerModeOfOperationString;
    }

    public boolean isReaderTappingEnabled() {
        return this.readerTappingEnabled;
    }

    /**
     * The boolean setters setIsReaderTappingEnabled, setIsSmartElevatorReader and setIsDoorOpened
     * carry an Is prefix that setNCBLEIntentRequired lacks, so callers must use these exact names.
     */
    public void setIsReaderTappingEnabled(boolean readerTappingEnabled) {
        this.readerTappingEnabled = readerTappingEnabled;
    }

    public int getReaderZone() {
        return this.readerZone;
    }

    public void setReaderZone(int readerZone) {
        this.readerZone = readerZone;
    }

    public int getReaderType() {
        return this.readerType;
    }

    public void setReaderType(int readerType) {
        this.readerType = readerType;
    }

    public String getReaderTypeString() {
        return this.readerTypeString;
    }

    public void setReaderTypeString(String readerTypeString) {
        this.readerTypeString = readerTypeString;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSmartElevatorReader() {
        return this.smartElevatorReader;
    }

    public void setIsSmartElevatorReader(boolean isSmartElevatorReader) {
        this.smartElevatorReader = isSmartElevatorReader;
    }

    public boolean isNCBLEIntentRequired() {
        // Backs the ncBleIntentRequired field, which is set only through setNCBLEIntentRequired.
        return this.ncBleIntentRequired;
    }

    public void setNCBLEIntentRequired(boolean ncBleIntentRequired) {
        this.ncBleIntentRequired = ncBleIntentRequired;
    }

    public List<KSElevatorFloor> getElevatorFloorList() {
        return this.elevatorFloorList;
    }

    public void setElevatorFloorList(List<KSElevatorFloor> elevatorFloorList) {
        this.elevatorFloorList = elevatorFloorList;
    }

    public KSElevatorFloor getCurrentDestinationFloor() {
        return this.currentDestinationFloor;
    }

    public void setCurrentDestinationFloor(KSElevatorFloor currentDestinationFloor) {
        this.currentDestinationFloor = currentDestinationFloor;
    }

    public int getReaderRSSI() {
        return readerRSSI;
    }

    public void setReaderRSSI(int readerRSSI) {
        this.readerRSSI = readerRSSI;
    }

    public boolean isDoorOpened() {
        return doorOpened;
    }

    public void setIsDoorOpened(boolean doorOpened) {
        this.doorOpened = doorOpened;
    }

    public long getDoorOpenTime() {
        return doorOpenTime;
    }

    public void setDoorOpenTime(long doorOpenTime) {
        this.doorOpenTime = doorOpenTime;
    }
}
