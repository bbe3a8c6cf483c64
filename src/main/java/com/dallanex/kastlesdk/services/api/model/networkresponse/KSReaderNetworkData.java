/*
 * Describes one reader as the server sends it and as the readers table keeps it, along with
 * per-reader scan state that the BLE service changes while it runs. The transient fields start at
 * 0, false or null on every new object, so reloading readers through setupModel resets that state.
 * setupModel attaches the reader's keys with setValidKeys before the readers are published. The
 * calibrated RSSI getters read the BLE model singleton and the user preferences on every call and
 * do not cache the result.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.List;

/**
 * A reader the user may open (table readers), with the keys and the scan state the BLE service keeps for it.
 */
public class KSReaderNetworkData {
    /**
     * Boxed. setupModel unboxes it for getKeysByReaderId, so a reader stored without an ID throws
     * NullPointerException there.
     */
    private Integer readerId;
    /**
     * Treated as a bit set. isVKKReader tests bit 21, whose value is 2097152.
     */
    private Integer readerType;
    private Integer companyID;
    private Boolean isAssigned;
    /**
     * fastScanRssi and actionRssi have calibrated getters below. presenceRssi has none in this
     * class and is returned exactly as sent.
     */
    private Integer presenceRssi;
    private Integer fastScanRssi;
    private Integer actionRssi;
    private String bLEOfflineGuid;
    private Boolean nCBLEIntentRequired;
    private Integer sensitivity;
    private Integer vObjectID;
    private Integer buildingId;
    private String description;
    private String readerDesignator;
    private String floorDescription;
    private String lockType;
    private String serialNumber;
    private String readerNumber;
    private Integer remoteUnlockMode;
    private Integer floorId;
    /**
     * doorOpenTime, nonBLEReaderFlag, sequenceNumber and entryLockoutCode are primitives, so they
     * read 0 when absent rather than null, unlike the boxed fields above.
     */
    private long doorOpenTime;
    private int nonBLEReaderFlag;
    private Integer remoteUnlockSupport;
    /**
     * setupModel replaces this list with the rows getKeysByReaderId returns for readerId, so
     * stored keys reach the reader only after that step.
     */
    private List<KSValidKeyNetworkData> validKeys;
    private int sequenceNumber;
    private int entryLockoutCode;
    private boolean lEQReader;
    private boolean dDHallwayReader;
    // Scan and door state the BLE service keeps in memory; neither stored nor sent.
    private transient int readerZone;
    /**
     * This and the other transient counters and flags change only through their setters; a reader
     * loaded again from the database starts them at 0 or false.
     */
    private transient int gattFailedCounter;
    private transient boolean intentGiven;
    private transient int notifyDoorOpen;
    private transient boolean vKKGiven;
    private transient boolean skipVKKProcessing;
    private transient boolean presenceStatus;
    /**
     * Plain long set by callers; 0 until the first setPresenceWriteTime call.
     */
    private transient long presenceWriteTime;
    private transient boolean elevatorReaderFlag;
    private transient int elevatorCounter;
    private transient boolean credentialsWritten;
    private transient boolean tappedToOpen;
    /**
     * False on every freshly built object. setupModel passes the reader list to
     * markTouchlessElevatorSupport before publishing it.
     */
    private transient boolean touchlessElevatorSupportedForBuilding;
    /**
     * setupModel passes the readers to KSBLEServiceHelper.assignElevatorBuildings; the field stays
     * null unless that step or another setter assigns one.
     */
    private transient KSElevatorBuilding elevatorBuilding;
    /**
     * A key and its date that callers store on the reader. They are separate from validKeys and
     * from getReaderValidBLEKey, which asks the helper again on each call.
     */
    private transient String readerValidKey;
    private transient String readerValidKeyDate;

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public Integer getReaderType() {
        return readerType;
    }

    public void setReaderType(Integer readerType) {
        this.readerType = readerType;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Boolean getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    public Integer getPresenceRssi() {
        return presenceRssi;
    }

    public void setPresenceRssi(Integer presenceRssi) {
        this.presenceRssi = presenceRssi;
    }

    public Integer getFastScanRssi() {
        return fastScanRssi;
    }

    public void setFastScanRssi(Integer fastScanRssi) {
        this.fastScanRssi = fastScanRssi;
    }

    public Integer getActionRssi() {
        return actionRssi;
    }

    public void setActionRssi(Integer actionRssi) {
        this.actionRssi = actionRssi;
    }

    public String getBLEOfflineGuid() {
        return bLEOfflineGuid;
    }

    public void setBLEOfflineGuid(String bLEOfflineGuid) {
        this.bLEOfflineGuid = bLEOfflineGuid;
    }

    public Boolean getNCBLEIntentRequired() {
        return nCBLEIntentRequired;
    }

    public void setNCBLEIntentRequired(Boolean nCBLEIntentRequired) {
        this.nCBLEIntentRequired = nCBLEIntentRequired;
    }

    public Integer getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(Integer sensitivity) {
        this.sensitivity = sensitivity;
    }

    public Integer getVObjectID() {
        return vObjectID;
    }

    public void setVObjectID(Integer vObjectID) {
        this.vObjectID = vObjectID;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReaderDesignator() {
        return readerDesignator;
    }

    public void setReaderDesignator(String readerDesignator) {
        this.readerDesignator = readerDesignator;
    }

    public String getFloorDescription() {
        return floorDescription;
    }

    public void setFloorDescription(String floorDescription) {
        this.floorDescription = floorDescription;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getReaderNumber() {
        return readerNumber;
    }

    public void setReaderNumber(String readerNumber) {
        this.readerNumber = readerNumber;
    }

    public Integer getRemoteUnlockMode() {
        return remoteUnlockMode;
    }

    public void setRemoteUnlockMode(Integer remoteUnlockMode) {
        this.remoteUnlockMode = remoteUnlockMode;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public long getDoorOpenTime() {
        return doorOpenTime;
    }

    public void setDoorOpenTime(long doorOpenTime) {
        this.doorOpenTime = doorOpenTime;
    }

    public int getNonBLEReaderFlag() {
        return nonBLEReaderFlag;
    }

    public void setNonBLEReaderFlag(int nonBLEReaderFlag) {
        this.nonBLEReaderFlag = nonBLEReaderFlag;
    }

    public Integer getRemoteUnlockSupport() {
        return remoteUnlockSupport;
    }

    public void setRemoteUnlockSupport(Integer remoteUnlockSupport) {
        this.remoteUnlockSupport = remoteUnlockSupport;
    }

    public List<KSValidKeyNetworkData> getValidKeys() {
        return validKeys;
    }

    public void setValidKeys(List<KSValidKeyNetworkData> validKeys) {
        this.validKeys = validKeys;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getEntryLockoutCode() {
        return entryLockoutCode;
    }

    public void setEntryLockoutCode(int entryLockoutCode) {
        this.entryLockoutCode = entryLockoutCode;
    }

    public boolean isLEQReader() {
        return lEQReader;
    }

    public void setLEQReader(boolean lEQReader) {
        this.lEQReader = lEQReader;
    }

    public boolean isDDHallwayReader() {
        return dDHallwayReader;
    }

    public void setDDHallwayReader(boolean dDHallwayReader) {
        this.dDHallwayReader = dDHallwayReader;
    }

    public int getReaderZone() {
        return readerZone;
    }

    public void setReaderZone(int readerZone) {
        this.readerZone = readerZone;
    }

    public int getGattFailedCounter() {
        return gattFailedCounter;
    }

    public void setGattFailedCounter(int gattFailedCounter) {
        this.gattFailedCounter = gattFailedCounter;
    }

    public boolean isIntentGiven() {
        return intentGiven;
    }

    public void setIntentGiven(boolean intentGiven) {
        this.intentGiven = intentGiven;
    }

    public int getNotifyDoorOpen() {
        return notifyDoorOpen;
    }

    public void setNotifyDoorOpen(int notifyDoorOpen) {
        this.notifyDoorOpen = notifyDoorOpen;
    }

    public boolean isVKKGiven() {
        return vKKGiven;
    }

    public void setVKKGiven(boolean vKKGiven) {
        this.vKKGiven = vKKGiven;
    }

    public boolean isSkipVKKProcessing() {
        return skipVKKProcessing;
    }

    public void setSkipVKKProcessing(boolean skipVKKProcessing) {
        this.skipVKKProcessing = skipVKKProcessing;
    }

    public boolean isPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(boolean presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public long getPresenceWriteTime() {
        return presenceWriteTime;
    }

    public void setPresenceWriteTime(long presenceWriteTime) {
        this.presenceWriteTime = presenceWriteTime;
    }

    public boolean isElevatorReaderFlag() {
        return elevatorReaderFlag;
    }

    public void setElevatorReaderFlag(boolean elevatorReaderFlag) {
        this.elevatorReaderFlag = elevatorReaderFlag;
    }

    public int getElevatorCounter() {
        return elevatorCounter;
    }

    public void setElevatorCounter(int elevatorCounter) {
        this.elevatorCounter = elevatorCounter;
    }

    public boolean isCredentialsWritten() {
        return credentialsWritten;
    }

    public void setCredentialsWritten(boolean credentialsWritten) {
        this.credentialsWritten = credentialsWritten;
    }

    public boolean isTappedToOpen() {
        return tappedToOpen;
    }

    public void setTappedToOpen(boolean tappedToOpen) {
        this.tappedToOpen = tappedToOpen;
    }

    public boolean isTouchlessElevatorSupportedForBuilding() {
        return touchlessElevatorSupportedForBuilding;
    }

    public void setTouchlessElevatorSupportedForBuilding(boolean touchlessElevatorSupportedForBuilding) {
        this.touchlessElevatorSupportedForBuilding = touchlessElevatorSupportedForBuilding;
    }

    public KSElevatorBuilding getElevatorBuilding() {
        return elevatorBuilding;
    }

    public void setElevatorBuilding(KSElevatorBuilding elevatorBuilding) {
        this.elevatorBuilding = elevatorBuilding;
    }

    public String getReaderValidKey() {
        return readerValidKey;
    }

    public void setReaderValidKey(String readerValidKey) {
        this.readerValidKey = readerValidKey;
    }

    public String getReaderValidKeyDate() {
        return readerValidKeyDate;
    }

    public void setReaderValidKeyDate(String readerValidKeyDate) {
        this.readerValidKeyDate = readerValidKeyDate;
    }

    /**
     * Not tied to elevatorReaderFlag: it asks KSBLEServiceHelper.isReaderType32 on each call and
     * does not read the stored flag.
     */
    public boolean isElevatorReader() {
        return KSBLEServiceHelper.isReaderType32(this);
    }

    /**
     * Asks KSBLEServiceHelper.isTouchlessElevatorReader on each call and does not read
     * touchlessElevatorSupportedForBuilding directly.
     */
    public boolean isSmartElevatorReader() {
        return KSBLEServiceHelper.isTouchlessElevatorReader(this);
    }

    /** A reader that opens by virtual key (mode bit 21). */
    public boolean isVKKReader() {
        // A null type counts as false. For example, readerType 2097153 (bit 21 plus bit 0) gives
        // true, while 2097151 (bits 0 to 20 only) gives false.
        return readerType != null && (readerType & (1 << 21)) != 0;
    }

    /** The BLE key valid today, else the newest one. */
    public String getReaderValidBLEKey() {
        // Worked out by the helper on each call, not taken from the readerValidKey field.
        return KSBLEServiceHelper.getReaderBleKey(this);
    }

    /** The action RSSI moved by the device's calibration and the user's unlock distance. */
    public int getCalibratedActionRSSI() {
        // A missing actionRssi counts as 0. Example: actionRssi -70, calibration 5 and unlock
        // distance 10 give -70 + 5 - 10 = -75, so a larger unlock distance lowers the threshold.
        return (actionRssi == null ? 0 : actionRssi) + KSBLEServiceDataModel.getInstance().getDeviceCalibration()
                - KSUserPreferenceUtil.getUnlockDoorDistance();
    }

    /**
     * Same formula as getCalibratedActionRSSI, applied to fastScanRssi. With -60, calibration 5
     * and distance 10 it returns -65; a null fastScanRssi gives 0 + 5 - 10 = -5.
     */
    public int getCalibratedFastScanRSSI() {
        return (fastScanRssi == null ? 0 : fastScanRssi) + KSBLEServiceDataModel.getInstance().getDeviceCalibration()
                - KSUserPreferenceUtil.getUnlockDoorDistance();
    }
}
