/*
 * Converts network responses for readers, zones, elevator buildings and floors into response and
 * database models, and answers questions about readers: which bit fields their reader type has
 * set, which BLE key to use today, and which scanned device is closest. Elevator data goes from
 * network details into KSElevatorBuildingData and KSElevatorFloorData through
 * toElevatorBuildingData and toElevatorFloorData. It then comes back out as KSElevatorBuilding
 * trees through buildElevatorBuildings or toElevatorBuildingWithFloors, which call
 * toElevatorBuilding and toElevatorFloor. Subscriptions with module ID 73 decide both which
 * buildings buildElevatorBuildings keeps and which readers markTouchlessElevatorSupport flags.
 * When getReaderBleKey falls back, it takes the last valid key, and that is the latest only after
 * sortValidKeys has ordered the list.
 */
package com.dallanex.kastlesdk.ble.util;

import android.text.TextUtils;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSDefaultFloorNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSElevatorDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneBuildingInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneFloorInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneFloorNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneBuildingInfo;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneFloorDescription;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneFloorInfo;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneInfo;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every method is static and the only field is the log tag; several methods modify the reader
 * models or lists handed to them instead of working on copies.
 */
@SuppressWarnings({"ConstantConditions", "JavadocReference"})
public class KSBLEServiceHelper {

    // Fully qualified class name, passed as the tag to every KSLogger call in this class.
    private static final String logTag = KSBLEServiceHelper.class.getName();

    // Reader type helpers
    // all of these check bits 5 - 8 to match

    public static boolean isReaderType32(KSReaderNetworkData reader) {
        // The mask 15 << 5 is 0x1E0, which keeps bits 5 to 8 as a four-bit field; each
        // isReaderTypeN method tests that field for one code k, where N equals k << 5. For
        // example, readerType 0x41 masks to 0x40 = 2 << 5, so only isReaderType64 is true; bits
        // outside 5 to 8 never affect these results.
        return (reader.getReaderType() & (15 << 5)) == (1 << 5);
    }

    public static boolean isReaderType64(KSReaderNetworkData reader) {
        // Field code 2, i.e. readerType & 0x1E0 must equal 0x40 (64).
        return (reader.getReaderType() & (15 << 5)) == (2 << 5);
    }

    public static boolean isReaderType96(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (3 << 5);
    }

    public static boolean isReaderType128(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (4 << 5);
    }

    public static boolean isReaderType160(KSReaderNetworkData reader) {
        // Field code 5, i.e. readerType & 0x1E0 must equal 0xA0 (160).
        return (reader.getReaderType() & (15 << 5)) == (5 << 5);
    }

    public static boolean isReaderType192(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (6 << 5);
    }

    public static boolean isReaderType224(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (7 << 5);
    }

    public static boolean isReaderType256(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (8 << 5);
    }

    public static boolean isReaderType288(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (9 << 5);
    }

    public static boolean isReaderType320(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (10 << 5);
    }

    public static boolean isReaderType352(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (11 << 5);
    }

    public static boolean isReaderType384(KSReaderNetworkData reader) {
        return (reader.getReaderType() & (15 << 5)) == (12 << 5);
    }

    public static boolean isReaderType416(KSReaderNetworkData reader) {
        // Highest code tested, 13 << 5 = 416 (0x1A0); a field of 0, 14 or 15 matches none of these
        // methods.
        return (reader.getReaderType() & (15 << 5)) == (13 << 5);
    }

    public static boolean isBit18Set(KSReaderNetworkData reader) {
        // Single-bit test against 1 << 18 = 0x40000; no other bit changes the result.
        return (reader.getReaderType() & (1 << 18)) == (1 << 18);
    }

    public static boolean isBit11Set(KSReaderNetworkData reader) {
        // Single-bit test against 1 << 11 = 0x800.
        return (reader.getReaderType() & (1 << 11)) == (1 << 11);
    }

     public static boolean isBit19Clear(KSReaderNetworkData reader) {
         // True when bit 19 (0x80000) is zero; isMaskBits2180000Set needs that bit set, so the two
         // are never both true for one reader.
         return (reader.getReaderType() & (1 << 19)) == 0;
     }

    public static boolean isBit26Set(KSReaderNetworkData reader) {
        // Single-bit test against 1 << 26 = 0x4000000.
        return (reader.getReaderType() & (1 << 26)) == (1 << 26);
    }

    public static boolean isMaskBits2180000Set(KSReaderNetworkData reader) {
        // 0x2180000 is bits 19, 20 and 25 (0x80000 + 0x100000 + 0x2000000), and all three must be
        // set; a reader type with only bits 19 and 25 set fails. Whenever this is true, isBit25Set
        // is also true.
        return (reader.getReaderType() & 0x2180000) == 0x2180000;
    }

    public static boolean isBit25Set(KSReaderNetworkData reader) {
        // Single-bit test against 1 << 25 = 0x2000000, one of the three bits isMaskBits2180000Set
        // requires.
        return (reader.getReaderType() & (1 << 25)) == (1 << 25);
    }

    public static boolean isTouchlessElevatorReader(KSReaderNetworkData reader) {
        int readerType = reader.getReaderType();
        // All three conditions must hold: bit 3 (0x8) is set, the bits 5 to 8 field is not 1 (the
        // case isReaderType32 accepts), and bit 9 is set, because (1 << 9) & (3 << 9) is just 1 <<
        // 9. For example, 0x248 (bits 3, 6 and 9) passes, while 0x228 fails because its field is
        // 1.
        return (readerType & (1 << 3)) == (1 << 3)
                && (readerType & (15 << 5)) != (1 << 5)
                && (readerType & (1 << 9) & (3 << 9)) == (1 << 9);
    }

    /**
     * This method returns the reader key from reader model, if it is valid for today
     * if not, will look into the reader's valid keys
     * @param readerModel Reader Model, delivered via network response
     * @return String, the BLE key for the current date, else the most recent key
     */
    public static String getReaderBleKey(KSReaderNetworkData readerModel) {
        // Stays null for a null model, or when no key falls on today and the valid keys list is
        // empty.
        String readerBLEKey = null;
        if (readerModel != null) {
            // Fast path: the cached key is reused when readerValidKeyDate equals today's string as
            // built by isDateToday and the key is non-empty; otherwise the valid keys list is
            // scanned.
            if (readerModel.getReaderValidKeyDate() != null && isDateToday(readerModel.getReaderValidKeyDate()) && !TextUtils.isEmpty(readerModel.getReaderValidKey())) {
                readerBLEKey = readerModel.getReaderValidKey();
            } else {
                // Same pattern sortValidKeys uses; dates are parsed in the device's default time
                // zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                List<KSValidKeyNetworkData> validKeysList = readerModel.getValidKeys();
                KSValidKeyNetworkData validKey = null;
                // The first entry in list order whose date falls on today's local calendar day is
                // taken, and later entries for the same day are not looked at.
                for (KSValidKeyNetworkData inst : validKeysList) {
                    Date validDate = null;
                    try {
                        validDate = sdf.parse(inst.getValidDate());
                    } catch (ParseException e) {
                        // An unparseable date is logged and that entry is skipped, since validDate
                        // stays null.
                        KSLogger.e(null, logTag, "Error in parsing date instance");
                    }

                    if (validDate != null && isToday(validDate)) {
                        KSLogger.i(null, logTag, "Assigning today's BLE key to reader instance");
                        // Caching today's key on the model lets the next call take the fast path;
                        // the date goes through formatDate, so isDateToday compares strings of the
                        // same form.
                        readerModel.setReaderValidKeyDate(formatDate(validDate));
                        readerModel.setReaderValidKey(inst.getBleKey());
                        validKey = inst;
                        break;
                    }
                }
                readerBLEKey = validKey != null ? validKey.getBleKey() : null;
                // if no BLE key for today exists, use most recent one
                if (readerBLEKey == null) {
                    KSLogger.i(null, logTag, "BLE Key does not exist for today");
                    // The fallback takes the last entry in list order, which is the latest date
                    // only if the list was sorted first, e.g. by sortValidKeys; this fallback key
                    // is not cached on the model.
                    if (validKeysList.size() > 0) {
                        readerBLEKey = validKeysList.get(validKeysList.size() - 1).getBleKey();
                        KSLogger.i(null, logTag, "BLE Key does not exist for today, using most recent key for unlocking dallanex lock");
                    }
                }
            }
        }
        return readerBLEKey;
    }

    private static boolean isDateToday(String readerValidDate){
        boolean isToday = false;
        // A null or empty stored date is never treated as today.
        if (!TextUtils.isEmpty(readerValidDate)) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");

            Calendar cal = Calendar.getInstance(timeZone);
            String todayDtStr = formatDate(cal.getTime());
            // Exact string equality against formatDate output, so a stored value in any other
            // form, e.g. 2007-12-25, never matches.
            isToday = todayDtStr.equals(readerValidDate);
        }
        return isToday;
    }

    // Compares day, month and year of the current local time with the given date
    private static boolean isToday(Date date) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(todayCal.getTime());
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        // Fields are read in the default time zone, so two instants on the same local day match
        // whatever their hour, e.g. 00:05 and 23:55.
        return todayCal.get(Calendar.DAY_OF_MONTH) == dateCal.get(Calendar.DAY_OF_MONTH)
                && todayCal.get(Calendar.MONTH) == dateCal.get(Calendar.MONTH)
                && todayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
    }

    private static String formatDate(Date dateInst) {
        // Day-first form, e.g. 25 December 2007 becomes 25/12/2007; readerValidKeyDate is both
        // written and compared in this form, so a change here changes both sides together.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(dateInst);
    }

    /**
     * Helper method to assign elevator building to readers, based on building Id
     * @param networkReaders List of network reader data, received from network
     * @param elevatorBuildings List of corresponding elevator buildings, mapped to reader data
     */
    public static void assignElevatorBuildings(List<KSReaderNetworkData> networkReaders,
                                               List<KSElevatorBuilding> elevatorBuildings) {
        // Null or empty input on either side makes this a no-op; readers are updated in place and
        // nothing is returned.
        if (networkReaders != null && networkReaders.size() > 0 &&
                elevatorBuildings != null && elevatorBuildings.size() > 0) {
            for (KSReaderNetworkData readerData : networkReaders) {
                // check if reader building is smart elevator building
                if (readerData.isSmartElevatorReader()) {
                    // The probe carries only the building ID, so indexOf finds a building only if
                    // KSElevatorBuilding.equals treats that as a match. The first match in list
                    // order is assigned, and unmatched readers keep whatever building they already
                    // held.
                    KSElevatorBuilding queryInst = new KSElevatorBuilding();
                    queryInst.setBuildingId(readerData.getBuildingId());
                    int idx = elevatorBuildings.indexOf(queryInst);
                    if (idx != -1) {
                        readerData.setElevatorBuilding(elevatorBuildings.get(idx));
                    }
                }
            }
        }
    }

    /**
     * This method transforms network models to Zone Building Info instances
     * @param networkDataList List of {@link KSZoneBuildingInfoNetworkData}
     * @return List of {@link KSZoneBuildingInfo}
     */
    public static List<KSZoneBuildingInfo> toZoneBuildingInfos(List<KSZoneBuildingInfoNetworkData> networkDataList) {
        // Always returns a list, empty for null or empty input, with one entry per network item in
        // the same order.
        List<KSZoneBuildingInfo> zoneBuildingInfos = new ArrayList<>();
        if (networkDataList != null && networkDataList.size() > 0) {
            for (KSZoneBuildingInfoNetworkData buildingInfoNetwork : networkDataList) {
                KSZoneBuildingInfo buildingInfo = new KSZoneBuildingInfo();
                buildingInfo.setBuildingId(buildingInfoNetwork.getBuildingId());
                buildingInfo.setBuildingNumber(buildingInfoNetwork.getBuildingNumber());
                buildingInfo.setBuildingAddress(buildingInfoNetwork.getBuildingAddress());

                zoneBuildingInfos.add(buildingInfo);
            }
        }
        return zoneBuildingInfos;
    }

    /**
     * This method transforms network models to Zone Floor Info instances
     * @param networkDataList List of {@link KSZoneFloorInfoNetworkData}
     * @return List of {@link KSZoneFloorInfo}
     */
    public static List<KSZoneFloorInfo> toZoneFloorInfos(List<KSZoneFloorInfoNetworkData> networkDataList) {
        // Same contract as toZoneBuildingInfos: never null, one floor info per item, input order
        // kept.
        List<KSZoneFloorInfo> zoneFloorInfos = new ArrayList<>();
        if (networkDataList != null && networkDataList.size() > 0) {
            for (KSZoneFloorInfoNetworkData floorInfoNetwork : networkDataList) {
                KSZoneFloorInfo floorInfo = new KSZoneFloorInfo();
                floorInfo.setFloorId(floorInfoNetwork.getFloorID());
                floorInfo.setBuildingId(floorInfoNetwork.getBuildingId());
                floorInfo.setFloorDescription(floorInfoNetwork.getFloorDesc());
                floorInfo.setFloorNumber(floorInfoNetwork.getFloorNumber());

                zoneFloorInfos.add(floorInfo);
            }
        }
        return zoneFloorInfos;
    }

    /**
     * This method transforms network models to Zone Floor Description instances
     * @param networkDataList List of {@link KSZoneFloorNetworkData}
     * @return List of {@link KSZoneFloorDescription}
     */
    private static List<KSZoneFloorDescription> toZoneFloorDescriptions(List<KSZoneFloorNetworkData> networkDataList) {
        // Returns an empty list for null floors, so toZoneInfos can pass a zone's floors straight
        // through.
        List<KSZoneFloorDescription> descList = new ArrayList<>();
        if (networkDataList != null && networkDataList.size() > 0) {
            for (KSZoneFloorNetworkData zoneFloorNetwork : networkDataList) {
                KSZoneFloorDescription floorDescInst = new KSZoneFloorDescription();
                floorDescInst.setFloorId(zoneFloorNetwork.getFloorID());
                floorDescInst.setZoneFloorDescription(zoneFloorNetwork.getZoneFloorDescription());

                descList.add(floorDescInst);
            }
        }
        return descList;
    }

    /**
     * This method determines the closes device from scanned devices
     * @param readerList List of scanned BLE devices
     * @return Closest BLE device
     */
    public static KSBLEDevice findClosestDevice(ArrayList<KSBLEDevice> readerList) {
        // sort using natural ordering
        Collections.sort(readerList);
        // Both sorts reorder the caller's list in place, and the list must be non-empty, since
        // get(0) on an empty list throws IndexOutOfBoundsException. This takes the first element
        // under KSBLEDevice's natural ordering.
        KSBLEDevice readerStrengthInst = readerList.get(0);
        // sort using counter
        Collections.sort(readerList, new KSBLEDevice.KSScannedReaderCounterComparator());
        // First element under the counter comparator, taken after the list has been reordered a
        // second time.
        KSBLEDevice readerCounterInst = readerList.get(0);
        // The counter-ordered device wins unless its RSSI trails the other by 5 or more: with -64
        // against -60, -64 + 5 = -59 > -60, so it is returned; with -66, -61 is not above -60, so
        // the natural-order device is returned. When both picks are the same device, that device
        // is returned.
        if (readerCounterInst.getRssi() + 5 > readerStrengthInst.getRssi()) return readerCounterInst;
        return readerStrengthInst;
    }

    /**
     * This static method converts list of elevator network data to database entities
     * @param elevatorDetailsList List of {@link KSElevatorDetailNetworkData} to be converted
     * @return List of {@link KSElevatorBuildingData}
     */
    public static List<KSElevatorBuildingData> toElevatorBuildingData(List<KSElevatorDetailNetworkData> elevatorDetailsList) {
        // Ensure no duplicates
        Set<KSElevatorBuildingData> elevatorBuildingSet = new HashSet<>();
        // Each detail yields one building entity with its ID and number; HashSet.add keeps the
        // first of any entries that KSElevatorBuildingData.equals treats as equal, so later
        // duplicates are dropped together with their default flag.
        for (KSElevatorDetailNetworkData elevatorDetailInst : elevatorDetailsList) {
            KSElevatorBuildingData elevatorBuildingDBInst = new KSElevatorBuildingData();
            elevatorBuildingDBInst.setBuildingId(elevatorDetailInst.getBuildingId());
            elevatorBuildingDBInst.setBuildingNumber(elevatorDetailInst.getBuildingNumber());
            // Flags the building whose ID matches the default building ID stored in
            // KSAppPreference; no other entity is flagged here.
            if (elevatorDetailInst.getBuildingId() == KSAppPreference.getDefaultBuildingID()) {
                elevatorBuildingDBInst.setDefaultBuilding(true);
            }
            elevatorBuildingSet.add(elevatorBuildingDBInst);
        }
        // Result order follows HashSet iteration, not input order.
        return new ArrayList<>(elevatorBuildingSet);
    }

    /**
     * This method converts Elevator Response data to {@link KSElevatorFloorData} DB models
     * @param elevatorDetailsList Response data from network
     * @return List of {@link KSElevatorFloorData} models, add to DB
     */
    public static List<KSElevatorFloorData> toElevatorFloorData(List<KSElevatorDetailNetworkData> elevatorDetailsList,
                                                                List<KSDefaultFloorNetworkData> defaultFloorsData) {
        List<KSElevatorFloorData> elevatorFloorDataList = new ArrayList<>();
        for (KSElevatorDetailNetworkData elevatorDetailInst : elevatorDetailsList) {
            KSElevatorFloorData elevatorFloorDataInst = new KSElevatorFloorData();
            // Details without floor details are skipped entirely; there is no deduplication, so a
            // floor listed twice yields two entities.
            if (elevatorDetailInst.getFloorDetails() != null) {
                elevatorFloorDataInst.setBuildingId(elevatorDetailInst.getBuildingId());
                elevatorFloorDataInst.setFloorId(elevatorDetailInst.getFloorDetails().getFloorId());
                elevatorFloorDataInst.setFloorCode(elevatorDetailInst.getFloorDetails().getFloorCode());
                elevatorFloorDataInst.setFloorNumber(elevatorDetailInst.getFloorDetails().getFloorNumber());
                elevatorFloorDataInst.setButtonLabel(elevatorDetailInst.getFloorDetails().getButtonLabel());
                elevatorFloorDataInst.setElevatorType(elevatorDetailInst.getFloorDetails().getElevatorType());

                // check if floor is default
                if (defaultFloorsData != null && defaultFloorsData.size() > 0) {
                    boolean isDefaultFloor = false;
                    for (KSDefaultFloorNetworkData defaultFloorInst : defaultFloorsData) {
                        if (elevatorFloorDataInst.getBuildingId().equals(defaultFloorInst.getBuildingId()) &&
                                elevatorFloorDataInst.getFloorId().equals(defaultFloorInst.getFloorId())) {
                            isDefaultFloor = true;
                            break;
                        }
                    }
                    if (isDefaultFloor) {
                        elevatorFloorDataInst.setDefaultFloor(true);
                    }
                }
                elevatorFloorDataList.add(elevatorFloorDataInst);
            }
        }
        return elevatorFloorDataList;
    }

    /**
     * Transforms build-ins {@link KSElevatorFloorData} to {@link KSElevatorFloor}
     * @param elevatorFloorData DB Elevator Floor Data
     * @return {@link KSElevatorFloor} instance
     */
    public static KSElevatorFloor toElevatorFloor(KSElevatorFloorData elevatorFloorData) {
        // Copies floor ID, code, button label, number and default flag; the entity's building ID
        // and elevator type are not carried over.
        KSElevatorFloor elevatorFloorInst = new KSElevatorFloor();
        elevatorFloorInst.setFloorId(elevatorFloorData.getFloorId());
        elevatorFloorInst.setFloorCode(elevatorFloorData.getFloorCode());
        elevatorFloorInst.setButtonLabel(elevatorFloorData.getButtonLabel());
        elevatorFloorInst.setFloorNumber(elevatorFloorData.getFloorNumber());
        elevatorFloorInst.setDefaultFloor(elevatorFloorData.isDefaultFloor());

        return elevatorFloorInst;
    }

    /**
     * Transforms build-ins {@link KSElevatorBuildingData} to {@link KSElevatorBuilding}
     * @param elevatorBuildingData DB Elevator Building Data
     * @return {@link KSElevatorBuilding} instance
     */
    public static KSElevatorBuilding toElevatorBuilding(KSElevatorBuildingData elevatorBuildingData) {
        // Copies only ID, number and default flag; the floor list and default floor are left for
        // buildElevatorBuildings or the caller to fill.
        KSElevatorBuilding elevatorBuilding = new KSElevatorBuilding();
        elevatorBuilding.setBuildingId(elevatorBuildingData.getBuildingId());
        elevatorBuilding.setBuildingNumber(elevatorBuildingData.getBuildingNumber());
        elevatorBuilding.setDefaultBuilding(elevatorBuildingData.isDefaultBuilding());

        return elevatorBuilding;
    }

    /**
     * This method builds the elevator model, involving mapping of elevator buildings and floors
     * @param readerData Network response data referencing subscribed buildings
     * @param elevatorFloorData Elevator Floor Data, from DB
     * @return List of {@link KSElevatorBuilding}
     */
    public static List<KSElevatorBuilding> buildElevatorBuildings(List<KSReaderInstSubscriptionNetworkData> readerData,
                                                                  List<KSElevatorBuildingData> elevatorBuildingData,
                                                                  List<KSElevatorFloorData> elevatorFloorData) {
        // Any null or empty input list gives an empty result.
        List<KSElevatorBuilding> elevatorBuildings = new ArrayList<>();
        if (readerData != null && readerData.size() > 0 &&
                elevatorBuildingData != null && elevatorBuildingData.size() > 0 &&
                elevatorFloorData != null && elevatorFloorData.size() > 0) {

            // first sync elevator building and reader instance lists
            for (int i = elevatorBuildingData.size() - 1; i > -1; i--) {
                KSElevatorBuildingData buildingData = elevatorBuildingData.get(i);
                boolean found = false;
                for (KSReaderInstSubscriptionNetworkData instData : readerData) {
                    if (instData.getBuildingId().equals(buildingData.getBuildingId()) &&
                            instData.getModuleId().intValue() == 73) {
                        found = true;
                        break;
                    }
                }
                if (!found) elevatorBuildingData.remove(i);
            }

            // If no building survives the filter, the result is empty.
            if (elevatorBuildingData.size() > 0) {
                Map<KSElevatorBuilding, List<KSElevatorFloor>> elevatorMapping = new HashMap<>();
                // now populate elevator floor list, based on relation to buildings
                for (KSElevatorFloorData inst : elevatorFloorData) {
                    // need to check if already added to mapping for key
                    KSElevatorBuilding buildingInst = new KSElevatorBuilding();
                    // The probe holds only the building ID and relies on KSElevatorBuilding
                    // equality, as assignElevatorBuildings does, to find a building already in the
                    // map.
                    buildingInst.setBuildingId(inst.getBuildingId());

                    if (elevatorMapping.containsKey(buildingInst)) {
                        // already exists, just use from building keys
                        List<KSElevatorBuilding> keys = new ArrayList<>(elevatorMapping.keySet());
                        int idx = keys.indexOf(buildingInst);
                        buildingInst = keys.get(idx);
                    } else {
                        // First instance of building
                        // retrieve corresponding building
                        KSElevatorBuildingData buildingDataInst = new KSElevatorBuildingData();
                        // First floor seen for a building: the surviving building entity with the
                        // same ID is converted. A floor whose building was filtered out or never
                        // listed leaves buildingInst null and is dropped.
                        buildingDataInst.setBuildingId(inst.getBuildingId());
                        if (elevatorBuildingData.contains(buildingDataInst)) {
                            int idx = elevatorBuildingData.indexOf(buildingDataInst);
                            if (idx != -1) {
                                buildingDataInst = elevatorBuildingData.get(idx);
                                buildingInst = KSBLEServiceHelper.toElevatorBuilding(buildingDataInst);
                            } else {
                                buildingInst = null;
                            }
                        } else {
                            buildingInst = null;
                        }
                    }

                    if (buildingInst != null) {
                        KSElevatorFloor floorInst = KSBLEServiceHelper.toElevatorFloor(inst);
                        if (floorInst != null) {
                            // If a building has several default floors, the last one in floor list
                            // order becomes its default.
                            if (floorInst.isDefaultFloor()) {
                                buildingInst.setDefaultFloor(floorInst);
                            }

                            // check if map contains existing floor set...
                            // else add it
                            if (elevatorMapping.containsKey(buildingInst)) {
                                elevatorMapping.get(buildingInst).add(floorInst);
                            } else {
                                List<KSElevatorFloor> floorInstList = new ArrayList<>();
                                floorInstList.add(floorInst);
                                elevatorMapping.put(buildingInst, floorInstList);
                            }
                        }
                    }
                }

                if (elevatorMapping.size() > 0) {
                    // Buildings with no floors never entered the map, so they are absent from the
                    // result; output order follows HashMap iteration, not input order.
                    for (Map.Entry<KSElevatorBuilding, List<KSElevatorFloor>> entry : elevatorMapping.entrySet()) {
                        KSElevatorBuilding buildingInst = entry.getKey();
                        // re-assign floor list to building instance
                        if (entry.getValue().size() > 0) {
                            buildingInst.setElevatorFloorList(entry.getValue());
                            elevatorBuildings.add(buildingInst);
                        }
                    }
                }
            }
        }
        return elevatorBuildings;
    }

    /**
     * Converts {@link KSElevatorBuildingData} to {@link KSElevatorBuilding}
     * @param elevatorBuildingData Elevator building data
     * @param elevatorFloorData Elevator Floor data
     * @return {@link KSElevatorBuilding} instance
     */
    public static KSElevatorBuilding toElevatorBuildingWithFloors(KSElevatorBuildingData elevatorBuildingData, List<KSElevatorFloorData> elevatorFloorData) {
        // Returns null for null building data.
        KSElevatorBuilding buildingInst = null;
        if (elevatorBuildingData != null) {
            buildingInst = new KSElevatorBuilding();
            buildingInst.setBuildingId(elevatorBuildingData.getBuildingId());
            buildingInst.setBuildingNumber(elevatorBuildingData.getBuildingNumber());
            buildingInst.setDefaultBuilding(elevatorBuildingData.isDefaultBuilding());

            // The floor list is set only when floor data is non-empty; otherwise the building is
            // returned without one. Floors of other buildings are filtered out by building ID, so
            // the list can still end up empty.
            if (elevatorFloorData != null && elevatorFloorData.size() > 0) {
                List<KSElevatorFloor> floorInstanceList = new ArrayList<>();
                for (KSElevatorFloorData floorDataInst : elevatorFloorData) {
                    KSElevatorFloor floorInst = null;
                    if (floorDataInst.getBuildingId().equals(elevatorBuildingData.getBuildingId())) {
                        floorInst = new KSElevatorFloor();
                        floorInst.setFloorId(floorDataInst.getFloorId());
                        floorInst.setDefaultFloor(floorDataInst.isDefaultFloor());
                        floorInst.setFloorNumber(floorDataInst.getFloorNumber());
                        floorInst.setButtonLabel(floorDataInst.getButtonLabel());
                        floorInst.setFloorCode(floorDataInst.getFloorCode());
                    }

                    if (floorInst != null) {
                        floorInstanceList.add(floorInst);
                    }
                    // Later default floors overwrite earlier ones, so the last default floor in
                    // list order wins.
                    if (floorInst != null && floorInst.isDefaultFloor()) {
                        buildingInst.setDefaultFloor(floorInst);
                    }
                }
                buildingInst.setElevatorFloorList(floorInstanceList);
            }
        }
        return buildingInst;
    }

    /**
     * This method is a helper to mark touchless elevator support for specific buildings...
     * @param instSubscriptionNetworkData Subscriptions received from network response
     * @param readerNetworkData Readers received from network responses
     */
    public static void markTouchlessElevatorSupport(List<KSReaderInstSubscriptionNetworkData> instSubscriptionNetworkData,
                                                    List<KSReaderNetworkData> readerNetworkData) {
        // mark touchless elevator for building ids
        if (instSubscriptionNetworkData != null && instSubscriptionNetworkData.size() > 0 &&
                readerNetworkData != null && readerNetworkData.size() > 0) {
            // Sets the flag to true on each reader whose building has a module 73 subscription,
            // the same test buildElevatorBuildings uses. It never sets the flag to false, so a
            // reader flagged earlier stays flagged, and null or empty lists make this a no-op.
            for (KSReaderNetworkData readerData : readerNetworkData) {
                for (KSReaderInstSubscriptionNetworkData subscriptionData : instSubscriptionNetworkData) {
                    if (subscriptionData.getBuildingId().equals(readerData.getBuildingId()) &&
                            subscriptionData.getModuleId().intValue() == 73) {
                        // touchless elevator is supported in this building...
                        readerData.setTouchlessElevatorSupportedForBuilding(true);
                        // One matching subscription is enough; the remaining subscriptions are not
                        // checked.
                        break;
                    }
                }
            }
        }
    }

    /**
     * This method converts zone network models to conventional zone info models
     * @param readerNetworkDataList List of zone network data
     * @return Zone info models
     */
    public static List<KSZoneInfo> toZoneInfos(List<KSZoneInfoNetworkData> readerNetworkDataList) {
        // Always returns a list, empty for null or empty input, with one zone per item in input
        // order.
        List<KSZoneInfo> zoneList = new ArrayList<>();
        if (readerNetworkDataList != null && readerNetworkDataList.size() > 0) {
            for (KSZoneInfoNetworkData networkData : readerNetworkDataList) {
                KSZoneInfo zoneInfo = new KSZoneInfo();
                zoneInfo.setZoneId(networkData.getZoneID());
                zoneInfo.setZoneName(networkData.getZoneName());
                zoneInfo.setBuildingId(networkData.getBuildingID());
                zoneInfo.setZoneBuildingDescription(networkData.getZoneBuildingDescription());
                zoneInfo.setIsFavorite(networkData.isFavorite());
                zoneInfo.setOccupancyCount(networkData.getZoneOccupancy());
                // Floors go through toZoneFloorDescriptions, so a zone with null floors gets an
                // empty description list rather than null.
                zoneInfo.setZoneFloorDescriptions(toZoneFloorDescriptions(networkData.getFloors()));

                zoneList.add(zoneInfo);
            }
        }
        return zoneList;
    }

    // date format: 2007-12-25T12:00:00
    public static void sortValidKeys(List<KSValidKeyNetworkData> validKeyNetworkDataList){
        // Sorts in place by parsed validDate, earliest first, which getReaderBleKey's fallback
        // relies on when it takes the last entry; a null list is left alone.
        if(validKeyNetworkDataList != null)
        Collections.sort(validKeyNetworkDataList, new Comparator<KSValidKeyNetworkData>() {
            @Override
            public int compare(KSValidKeyNetworkData lhs, KSValidKeyNetworkData rhs) {
                return compareValidDates(lhs, rhs);
            }


            // Created with each comparator, so once per sortValidKeys call, and shared by every
            // comparison within that sort.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            int compareValidDates(KSValidKeyNetworkData lhs, KSValidKeyNetworkData rhs) {
                int retVal = -1;
                try {
                    // A validDate that fails to parse is logged, and that comparison returns -1,
                    // placing lhs before rhs.
                    Date d1 = dateFormat.parse(lhs.getValidDate());
                    Date d2 = dateFormat.parse(rhs.getValidDate());
                    retVal = d1.compareTo(d2);
                } catch (ParseException e) {
                    KSLogger.exception(null, logTag, e);
                }
                return retVal;
            }
        });
    }
}
