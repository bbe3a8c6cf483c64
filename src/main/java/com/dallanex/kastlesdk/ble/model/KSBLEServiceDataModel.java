/*
 * Holds the BLE scanning state in one shared in-memory object that is created lazily on the first
 * getInstance call. The state covers reader, building and card data from the network, the scanned
 * readers as a list and as a map keyed by reader id, scan counters, timestamps and phone-state
 * flags. Calling setIsInitializationDone resets the scan state, allocates a new scanned list and
 * then stores the flag, and the scanned list exists only after that or an initialize call. Before
 * each scan pass, getScannedReaderInfoList(true) drops readers not seen in the last second. Only
 * the list, map, reset and app-screen methods lock on the instance, while the plain getters and
 * setters do not.
 */
package com.dallanex.kastlesdk.ble.model;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a container for BLE data
 */
public class KSBLEServiceDataModel {

    /**
     * Shared instance, created once by getInstance and never reset by this class.
     */
    private static KSBLEServiceDataModel instance;


    /**
     * Stored by reference exactly as passed to the setter; clearBLEServiceProperties leaves it,
     * the building list and the card details untouched.
     */
    private List<KSReaderNetworkData> bleReaderList;

    private List<KSElevatorBuilding> elevatorBuildingList;
    /**
     * Stays null until initialize runs, and getScannedReaderInfoList(true) replaces it with a
     * filtered copy.
     */
    private ArrayList<KSBLEDevice> scannedReaderInfoList;

    private List<Integer> handsFreeEnableInstIdList;
    private List<KSBuildingLocationNetworkData> buildingLocationList;

    /**
     * Written by setBLEServiceRunning and kept across clearBLEServiceProperties, as are the
     * app-screen and setup flags.
     */
    private boolean bleServiceRunning = false;

    private int major;
    private int minor;
    private int rssiValue;
    private int deviceCalibration;
    private int lastScanReaderId;

    private boolean isAppScreenOn = false;
    private boolean setupCompleted = false;
    private boolean isDeviceScreenActionOn;
    private boolean initializationDone = false;
    private boolean scanningInProgress;

    private boolean isPhoneHookOff;
    private boolean isPhoneInPocket;
    private boolean isVKKGiven;
    private boolean isVKKReader;
    private boolean startLookingForVKK;

    private int defaultScanTime;

    /**
     * this counter value used to manage scan start.
     */
    private int scanFailedCounter = 0;

    /**
     * this counter value counts scans without an available scan record.
     */
    private int scanRecordUnavailableCounter = 0;

    //time of the last reader scan
    private long lastReaderScanTime = 0;

    private long lastReaderScanStartTime;

    private long lastReaderConnectTime;

    private long lastKaslteReaderCredentialsWriteTime;

    private long deviceScreenActionOnTime;
    private long lastStepDetectedTime;
    private long lowPowerModeScanningTime;

    /**
     * Created on the first addBLEDeviceMapping call and keyed by reader id, so it is null until a
     * device has been mapped.
     */
    private ArrayMap<Integer, KSBLEDevice> scanningDeviceMapping;

    private String[] serviceUUID;

    private KSCardDetailsNetworkData cardDetails;

    /**
     * Default constructor will defines as private
     */
    private KSBLEServiceDataModel() {
    }

    /**
     * Tag passed to every KSLogger call in this class.
     */
    private static final String logTag = KSBLEServiceDataModel.class.getCanonicalName();
    /**
     * this will return the instance of this class
     *
     * @return instance object of the class KSBLEServiceDataModel
     */
    public static KSBLEServiceDataModel getInstance() {
        // create the instance for first time if is null
        if (instance == null) {
            // The second null check inside the lock makes sure that two threads passing the first
            // check still create only one instance.
            synchronized (KSBLEServiceDataModel.class) {
                if (instance == null) {
                    // Logged only once, when the single instance is actually built.
                    KSLogger.i(null,logTag, "BLE Model Instance created");
                    instance = new KSBLEServiceDataModel();
                }
            }
        }
        return instance;
    }

    /**
     * this will add the reader into the reader map
     * @param deviceInstance
     */
    public synchronized void addBLEDeviceMapping(KSBLEDevice deviceInstance) {
        if(scanningDeviceMapping == null) {
            scanningDeviceMapping = new ArrayMap<>();
        }

        // A device with a reader id already in the map replaces the earlier entry; the int key is
        // boxed to Integer.
        scanningDeviceMapping.put(deviceInstance.getReaderId(), deviceInstance);
    }

    /**
     * this will add the reader into the reader list
     * @param readerInfo
     */
    public synchronized void addScannedReaderInfoItem(KSBLEDevice readerInfo) {
        // If initialize has not run yet, the list is null and the reader is dropped without a log
        // entry.
        if (getScannedReaderInfoList() != null) {

            // The log line dereferences readerInfo and its authorize reader, so both must be
            // non-null when the list exists.
            KSLogger.i(null,logTag,
                    "add scanned reader to reader list - " + "Reader Id: " + readerInfo.getReaderId()
                            + ", Reader RSSI : " + readerInfo.getRssi()
                            + ", Reader Type : " + readerInfo.getDeviceType()
                            + ", Reader Description : " + readerInfo.getAuthorizeReader().getDescription()
                            + ", Reader Number : " + readerInfo.getAuthorizeReader().getReaderNumber()
            );

            //Remove existing item and add this to list
            getScannedReaderInfoList().remove(readerInfo);

            // Removing an equal entry first and then appending moves a rescanned reader to the
            // end, so repeated adds through this method keep one entry for it.
            getScannedReaderInfoList().add(readerInfo);
        }
    }

    /**
     * this method will reset the data in model
     */
    public synchronized void clearBLEServiceProperties() {
        // The scanned list is emptied in place rather than replaced, so callers that hold it see
        // it go empty.
        KSLogger.i(null,logTag, "reset called");

        if (scannedReaderInfoList != null)
            scannedReaderInfoList.clear();

        //Clear the reader list
        clearScanningDeviceMapping();

        // Other properties

        initializationDone = false;
        // Scan state, counters, phone flags and connect, scan-start and credential-write times go
        // back to zero or false. Major, minor, RSSI, the last scan time and the last reader id are
        // kept.
        scanningInProgress = false;
        scanFailedCounter = 0;
        scanRecordUnavailableCounter = 0;

        defaultScanTime = 0;

        isPhoneHookOff = false;
        isPhoneInPocket = false;
        startLookingForVKK = false;

        deviceCalibration = 0;

        isVKKGiven = false;
        isVKKReader = false;
        lastReaderConnectTime = 0;
        lastReaderScanStartTime = 0;
        lastKaslteReaderCredentialsWriteTime = 0;
    }

    /**
     * Keeps the map object and only removes its entries, so later lookups return null until
     * devices are added again.
     */
    public synchronized void clearScanningDeviceMapping() {
        if(scanningDeviceMapping != null) {
            scanningDeviceMapping.clear();
        }
    }

    public List<KSReaderNetworkData> getBLEReaderList() {
        return bleReaderList;
    }

    public List<KSBuildingLocationNetworkData> getBuildingLocationList() {
        return buildingLocationList;
    }

    public KSCardDetailsNetworkData getCardDetails() {
        return cardDetails;
    }

    public int getDefaultScanTime() {
        return defaultScanTime;
    }

    public int getDeviceCalibration() {
        return deviceCalibration;
    }

    public long getDeviceScreenActionOnTime() {
        return deviceScreenActionOnTime;
    }

    public List<KSElevatorBuilding> getElevatorBuildingList() {
        return elevatorBuildingList;
    }

    public List<Integer> getHandsFreeEnableInstIdList() {
        return handsFreeEnableInstIdList;
    }

    public long getLastKaslteReaderCredentialsWriteTime() {
        return lastKaslteReaderCredentialsWriteTime;
    }

    public long getLastReaderConnectTime() {
        return lastReaderConnectTime;
    }

    public long getLastReaderScanStartTime() {
        return lastReaderScanStartTime;
    }

    public long getLastReaderScanTime() {
        return lastReaderScanTime;
    }

    public int getLastScanReaderId() {
        return lastScanReaderId;
    }

    public long getLastStepDetectedTime() {
        return lastStepDetectedTime;
    }

    public long getLowPowerModeScanningTime() {
        return lowPowerModeScanningTime;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRSSIValue() {
        return rssiValue;
    }

    public int getScanFailedCounter() {
        return scanFailedCounter;
    }

    public int getScanRecordUnavailableCounter() {
        return scanRecordUnavailableCounter;
    }

    public ArrayList<KSBLEDevice> getScannedReaderInfoList() {
        return scannedReaderInfoList;
    }

    public synchronized KSBLEDevice getScanningDeviceFromMapping(int readerId) {
        // Returns null both when no device was ever mapped and when the id is absent.
        return (scanningDeviceMapping != null) ? scanningDeviceMapping.get(readerId) : null;
    }

    public String[] getServiceUUID() {
        return serviceUUID;
    }

    public void increaseScanRecordUnavailableCounter() {
        // Not synchronized, so increments from several threads are not guarded by the instance
        // lock.
        scanRecordUnavailableCounter++;
    }

    /**
     * this method will initialize the model
     */
    public synchronized void initialize() {
        // Swaps in a new empty list, and any reference taken from the old list keeps its contents.
        scannedReaderInfoList = new ArrayList<>();
    }

    public boolean isBLEServiceRunning() {
        return bleServiceRunning;
    }

    /**
     * Synchronized together with setIsAppScreenOn, so reads and writes of this flag share the
     * instance lock.
     */
    public synchronized boolean isIsAppScreenOn() {
        return isAppScreenOn;
    }

    public boolean isIsDeviceScreenActionOn() {
        return isDeviceScreenActionOn;
    }

    public boolean isIsInitializationDone() {
        return initializationDone;
    }

    public boolean isIsPhoneInPocket() {
        return isPhoneInPocket;
    }

    public boolean isIsVKKGiven() {
        return isVKKGiven;
    }

    public boolean isPhoneHookOff() {
        return isPhoneHookOff;
    }

    public boolean isScanningInProgress() {
        return scanningInProgress;
    }

    public boolean isSetupCompleted() {
        return setupCompleted;
    }

    public boolean isStartLookingForVKK() {
        return startLookingForVKK;
    }

    public boolean isVKKReader() {
        return isVKKReader;
    }

    public void setBLEReaderList(List<KSReaderNetworkData> bleReaderList) {
         this.bleReaderList = bleReaderList;
    }

    public void setBLEServiceRunning(boolean bleServiceRunning) {
        this.bleServiceRunning = bleServiceRunning;
    }

    public void setBuildingLocationList(List<KSBuildingLocationNetworkData> buildingLocationList) {
        this.buildingLocationList = buildingLocationList;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setDefaultScanTime(int defaultScanTime) {
        this.defaultScanTime = defaultScanTime;
    }

    public void setDeviceCalibration(int deviceCalibration) {
         this.deviceCalibration = deviceCalibration;
    }

    public void setDeviceScreenActionOnTime(long deviceScreenActionOnTime) {
        this.deviceScreenActionOnTime = deviceScreenActionOnTime;
    }

    public void setElevatorBuildingList(List<KSElevatorBuilding> elevatorBuildingList) {
         this.elevatorBuildingList = elevatorBuildingList;
    }

    public void setHandsFreeEnableInstIdList(List<Integer> handsFreeEnableInstIdList) {
        this.handsFreeEnableInstIdList = handsFreeEnableInstIdList;
    }

    public synchronized void setIsAppScreenOn(boolean isAppScreenOn) {
        this.isAppScreenOn = isAppScreenOn;
    }

    public void setIsDeviceScreenActionOn(boolean isDeviceScreenActionOn) {
        this.isDeviceScreenActionOn = isDeviceScreenActionOn;
    }

    public void setIsInitializationDone(boolean initializationDone) {
        KSLogger.i(null,logTag, "initialization done");
        //Reset Timers etc
        clearBLEServiceProperties();

        // Must come after clearBLEServiceProperties; otherwise addScannedReaderInfoItem would keep
        // finding an old or null list.
        initialize();

        // Assigned last because clearBLEServiceProperties sets initializationDone to false.
        // Passing false still resets all the scan state.
        this.initializationDone = initializationDone;
    }

    public void setIsPhoneHookOff(boolean phoneHookOff) {
        this.isPhoneHookOff = phoneHookOff;
    }

    public void setIsPhoneInPocket(boolean isPhoneInPocket) {
        this.isPhoneInPocket = isPhoneInPocket;
    }

    public void setIsVKKGiven(boolean isVKKGiven) {
         this.isVKKGiven = isVKKGiven;
    }

    public void setIsVKKReader(boolean isVKKReader) {
        this.isVKKReader = isVKKReader;
    }

    public void setLastKaslteReaderCredentialsWriteTime(long lastKaslteReaderCredentialsWriteTime) {
        this.lastKaslteReaderCredentialsWriteTime = lastKaslteReaderCredentialsWriteTime;
    }

    public void setLastReaderConnectTime(long lastReaderConnectTime) {
        this.lastReaderConnectTime = lastReaderConnectTime;
    }

    public void setLastReaderScanStartTime(long lastReaderScanStartTime) {
        this.lastReaderScanStartTime = lastReaderScanStartTime;
    }

    public void setLastReaderScanTime(long lastReaderScanTime) {
         this.lastReaderScanTime = lastReaderScanTime;
    }

    public void setLastScanReaderId(int lastScanReaderId) {
         this.lastScanReaderId = lastScanReaderId;
    }

    public void setLastStepDetectedTime(long lastStepDetectedTime) {
        this.lastStepDetectedTime = lastStepDetectedTime;
    }

    public void setLowPowerModeScanningTime(long lowPowerModeScanningTime) {
        this.lowPowerModeScanningTime = lowPowerModeScanningTime;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setRSSIValue(int RSSIValue) {
        this.rssiValue = RSSIValue;
    }

    public void setScanFailedCounter(int scanFailedCounter) {
        this.scanFailedCounter = scanFailedCounter;
    }

    public void setScanRecordUnavailableCounter(int scanRecordUnavailableCounter) {
        this.scanRecordUnavailableCounter = scanRecordUnavailableCounter;
    }

    public void setScannedReaderInfoList(ArrayList<KSBLEDevice> scannedReaderInfoList) {
        this.scannedReaderInfoList = scannedReaderInfoList;
    }

    public void setScanningInProgress(boolean scanningInProgress) {
        this.scanningInProgress = scanningInProgress;
    }

    public void setServiceUUID(String[] serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public void setSetupCompleted(boolean setupCompleted) {
        this.setupCompleted = setupCompleted;
    }

    public void setStartLookingForVKK(boolean startLookingForVKK) {
        this.startLookingForVKK = startLookingForVKK;
    }

    public synchronized void setupBLEServiceData(Context context) {
        // The action string is the only data handed over, and the work runs later in
        // KSReadersDatabaseService, so the model is not filled when this returns.
        Intent intent = new Intent("SETUP_BLE_MODEL");
        KSReadersDatabaseService.enqueueWork(context, intent);
    }

    public synchronized ArrayList<KSBLEDevice> getScannedReaderInfoList(boolean isBLEService) {

        // Receives only fresh ALLEGION readers and becomes the stored list once pruning ends.
        ArrayList<KSBLEDevice> list = new ArrayList<KSBLEDevice>();

        ArrayList<KSBLEDevice> scannedDeviceList = getScannedReaderInfoList();

        // A null or empty list is returned unchanged, and with isBLEService false the live list is
        // returned untouched.
        if(scannedDeviceList != null && scannedDeviceList.size() > 0) {

            if (isBLEService) {
                KSLogger.d(null, logTag, "clear scan reader list");
                KSLogger.d(null, logTag, "Scan Device List Size : " + scannedDeviceList.size());

                // Walking from the end means remove(i) only shifts entries already visited. This
                // reverses the order in the new list, so fresh readers [A, B, C] end up as [C, B,
                // A].
                for (int i = scannedDeviceList.size() - 1; i >= 0; i--) {
                    KSBLEDevice bleDevice =scannedDeviceList.get(i);

                    // A reader is stale once more than 1000 ms have passed since its scan time.
                    // For example, a reader scanned 1500 ms ago is removed, while one scanned 800
                    // ms ago is kept.
                    if ((System.currentTimeMillis() - bleDevice.getScanTime()) > 1000L) {
                        scannedDeviceList.remove(i);
                        KSLogger.i(null, logTag, "Removed Item : " + bleDevice.getDeviceType() + " Reader ID : " + bleDevice.getReaderId());
                    } else {
                        // Only readers of type ALLEGION are kept in the new list
                        if (bleDevice.getDeviceType().equals("ALLEGION")) {
                            list.add(bleDevice);
                        }
                    }
                }

                //Finally set the new list to the model
                setScannedReaderInfoList(list);

                // The logged size counts only the ALLEGION readers kept, not the entries left in
                // the pruned original list.
                KSLogger.d(null, logTag, "Scan Device List Size After Removed: " + list.size());
            }
        }

        // Returns the original list after stale removal, which still holds fresh readers of every
        // type; the model now points at the filtered copy.
        return scannedDeviceList;
    }
}
