package com.dallanex.kastlesdk.ble.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KSBLEElevatorUtil {

    private final static String TAG = "com.dallanex.kastlesdk.ble.util.KSBLEElevatorUtil";

    public KSBLEElevatorUtil() {
    }

    /**
     * A null list is ignored and the stored content stays unchanged.
     */
    private static void saveProcessingList(ArrayList<KSBLEElevatorReaderProcessInfo> infoList) {
        if (infoList != null) {
            String infoListContent = new Gson().toJson(infoList);
            KSAppPreference.setElevatorReaderProcessingListContent(infoListContent);
        }
    }

    /**
     * Returns an empty list when nothing is stored, but Gson returns null for stored JSON "null",
     * so callers still check for null.
     */
    private static ArrayList<KSBLEElevatorReaderProcessInfo> loadProcessingList() {
        ArrayList<KSBLEElevatorReaderProcessInfo> infoList = new ArrayList<>();
        String infoListContent = KSAppPreference.getElevatorReaderProcessingListContent();
        if (!TextUtils.isEmpty(infoListContent)) {
            Type type = new TypeToken<ArrayList<KSBLEElevatorReaderProcessInfo>>() {
            }.getType();
            infoList = new Gson().fromJson(infoListContent, type);
        }
        return infoList;
    }

    public static void recordFirstSeenFloor(KSBLEElevatorReaderProcessInfo readerProcessInfo) {
        ArrayList<KSBLEElevatorReaderProcessInfo> readerProcessInfoList = loadProcessingList();
        boolean addNewEntry = true;
        // Matching relies on the equals of KSBLEElevatorReaderProcessInfo, so which fields
        // identify an entry is decided there, not here.
        if (readerProcessInfoList != null && readerProcessInfoList.contains(readerProcessInfo)) {
            int index = readerProcessInfoList.indexOf(readerProcessInfo);
            KSBLEElevatorReaderProcessInfo previousProcessingInfo = readerProcessInfoList.get(index);

            // Entries compare by calendar date only, so an entry from an earlier (or later) day is
            // dropped and replaced, while one from the same day is kept with its original time and
            // floor.
            if (!isSameDay(new Date(previousProcessingInfo.getProcessTime()), new Date(readerProcessInfo.getProcessTime()))) {
                readerProcessInfoList.remove(index);
                KSLogger.i(null, TAG, "Already first seen floor entry exists for previous day: Building : " + readerProcessInfo.getBuildingId() + " Floor : " + readerProcessInfo.getFloorId());
            } else {
                addNewEntry = false;
                KSLogger.i(null, TAG, "Already first seen floor entry exists for same day: Building : " + readerProcessInfo.getBuildingId() + " Floor : " + readerProcessInfo.getFloorId());
            }

        } else {
            KSLogger.i(null, TAG, "Not exists first seen floor entry for the day: Building : " + readerProcessInfo.getBuildingId() + " Floor : " + readerProcessInfo.getFloorId());
        }
        if (readerProcessInfoList == null) {
            readerProcessInfoList = new ArrayList<>();
        }

        if (addNewEntry) {
            readerProcessInfoList.add(readerProcessInfo);
        }

        // The whole list is rewritten each time, so a concurrent load and save from another caller
        // can overwrite this change.
        saveProcessingList(readerProcessInfoList);
    }

    private static KSBLEElevatorReaderProcessInfo findFirstSeenFloor(KSBLEElevatorReaderProcessInfo readerProcessInfo) {
        KSBLEElevatorReaderProcessInfo processInfo = null;

        ArrayList<KSBLEElevatorReaderProcessInfo> readerProcessInfoList = loadProcessingList();
        if (readerProcessInfoList != null && readerProcessInfoList.contains(readerProcessInfo)) {
            int index = readerProcessInfoList.indexOf(readerProcessInfo);
            processInfo = readerProcessInfoList.get(index);

            KSLogger.i(null, TAG, "Get already first seen floor entry instance: Building : " + processInfo.getBuildingId() + " Floor : " + processInfo.getFloorId());
        }

        return processInfo;
    }

    /**
     * This is used to get the FloorId by the KSReaderNetworkData model.
     * First check if the user has already been selected the floor or not by using getSelectedFloor()
     * If floor is already selected then it will be used as the destination floor
     * Otherwise check the default floor of building if the default button of is not same as current floor of reader, then default floor will be destination floor
     * For 1st case we have get the floor from id that the user selected and for 2nd case we need to pass reader floor id and building model to ger default elevator floor
     */
    public static KSElevatorFloor getDestinationFloor(KSReaderNetworkData readerNetworkData) {
        // A floor the user picked takes priority over the default and first-seen rules.
        KSElevatorFloor destinationFloor = getSelectedFloor(readerNetworkData);

        if (destinationFloor != null) {
            KSLogger.i(null, TAG, "Selected Destination Floor - " + destinationFloor.getButtonLabel());
        }

        if (destinationFloor == null) {
            destinationFloor = KSBLEElevatorUtil.getDefaultDestinationFloor(readerNetworkData, readerNetworkData.getElevatorBuilding());

            if (destinationFloor != null) {
                KSLogger.i(null, TAG, "Possible Destination Floor - " + destinationFloor.getButtonLabel());
            }
        }

        return destinationFloor;
    }

    /**
     * This method is used to get the destination floor from the default floor of the elevation building model.
     *
     * @param building Provide the elevation building model
     * @return Check whether the building is the same as the reader's building. If a first seen floor was recorded today,
     * a reader on the default floor gets the first seen floor and any other reader gets the default floor.
     * If no first seen floor was recorded, the default floor of the building is used. Otherwise null is returned.
     */
    public static KSElevatorFloor getDefaultDestinationFloor(KSReaderNetworkData KSReaderNetworkData, KSElevatorBuilding building) {
        KSElevatorFloor destinationFloor = null;

        if (building != null && building.getDefaultFloor() != null) {
            if (building.getBuildingId().equals(KSReaderNetworkData.getBuildingId())) {
                KSLogger.i(null, TAG, "For Building ID: " + building.getBuildingId() + " - Default Floor : Exists " + building.getDefaultFloor().getButtonLabel() + " Floor ID : " + building.getDefaultFloor().getFloorId());

                KSBLEElevatorReaderProcessInfo readerProcessInfo = new KSBLEElevatorReaderProcessInfo();
                readerProcessInfo.setBuildingId(building.getBuildingId());

                // The probe carries only the building id, so this finds a stored entry only if
                // equals treats entries of the same building as equal.
                readerProcessInfo = findFirstSeenFloor(readerProcessInfo);
                if (readerProcessInfo != null) {
                    KSLogger.i(null, TAG, "Get Existed ElevatorReaderProcessInfo instance load from shared preference : " + "First Seen Floor ID : " + readerProcessInfo.getFloorId() + " First Seen Floor Button Label : "
                            + readerProcessInfo.getFloorButtonLabel());
                    // A stored entry from an earlier day yields null here, not the default floor,
                    // because only the no-entry branch falls back to the default.
                    if (isSameDay(new Date(readerProcessInfo.getProcessTime()), new Date(System.currentTimeMillis()))) {
                        // On the default floor the user is sent to the floor first seen today, and
                        // from any other floor back to the default floor.
                        if (KSReaderNetworkData.getFloorId().equals(building.getDefaultFloor().getFloorId())) {
                            destinationFloor = KSBLEElevatorUtil.findFloorById(building, readerProcessInfo.getFloorId());
                            if (destinationFloor != null) {
                                KSLogger.i(null, TAG, "User is on Default Floor, so destination floor would be first seen floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
                            }
                        } else {
                            destinationFloor = building.getDefaultFloor();
                            KSLogger.i(null, TAG, "User is not on default Floor, so destination floor would be default floor floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
                        }
                    }

                } else {
                    destinationFloor = building.getDefaultFloor();
                    KSLogger.i(null, TAG, "There is no data exists for the first seen floor, " + "so destination floor building default floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
                }
            }
        }

        return destinationFloor;
    }

    /**
     * This method is used to get the elevation floor by id
     *
     * @param building Provide the elevation building model
     * @param floorId  Provide the floor id
     * @return Using the building model and floor id and this method try to return the elevation floor button. If get the floor button from the
     * building then floor button will return other wise null value will return.
     */
    public static KSElevatorFloor findFloorById(KSElevatorBuilding building, Integer floorId) {
        // Null building, null id or null floor list gives null, and the first floor with a
        // matching id wins.
        if (building != null && floorId != null) {
            List<KSElevatorFloor> KSElevatorFloorList = building.getElevatorFloorList();
            if (KSElevatorFloorList != null) {
                for (KSElevatorFloor floor : KSElevatorFloorList) {
                    if (floor.getFloorId().equals(floorId)) {
                        return floor;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isSameDay(Date one, Date another) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // default time zone decides the day, so 23:59 and 00:01 of the next day count as different
        // days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dt1 = sdf.format(one);
        String dt2 = sdf.format(another);
        if (dt1.equals(dt2)) {
            return true;
        } else
            return false;
    }

    /**
     * The floor must be non-null because its label is logged before any check. An id not found in
     * any known building is not stored and the previous selection is kept.
     */
    public synchronized static void saveSelectedFloor(KSElevatorFloor floor) {
        KSLogger.i(null, TAG, "Saving User Selected floor - " + floor.getButtonLabel() + " - " + floor.getFloorId());

        if (floor.getFloorId() != null) {
            // The building list comes from KSBLEServiceDataModel, not from the reader, so a match
            // in any building is accepted.
            List<KSElevatorBuilding> listBuilding = KSBLEServiceDataModel.getInstance().getElevatorBuildingList();

            KSLogger.d(null, TAG, "Buildings List Size : " + listBuilding.size());

            boolean isFloorMatched = false;
            if (listBuilding.size() > 0) {
                for (KSElevatorBuilding building : listBuilding) {
                    List<KSElevatorFloor> listFloor = building.getElevatorFloorList();

                    if (listFloor != null && listFloor.size() > 0) {
                        for (KSElevatorFloor iFloor : listFloor) {
                            if (iFloor.getFloorId().equals(floor.getFloorId())) {
                                KSLogger.d(null, TAG, "Saving User Selected floor - Floor Matched");
                                isFloorMatched = true;
                                break;
                            }
                        }
                    }

                    // Leaves the outer loop as soon as the inner loop has found the floor.
                    if (isFloorMatched) {
                        break;
                    }
                }
            }

            if (isFloorMatched) {
                KSLogger.i(null, TAG, "Saved User Selected floor - " + floor.getButtonLabel() + " - " + floor.getFloorId());
                KSAppPreference.saveSelectedDestinationFloorId(floor.getFloorId());
            }
        }
    }

    public synchronized static KSElevatorFloor getSelectedFloor(KSReaderNetworkData KSReaderNetworkData) {
        int floorId = KSAppPreference.getSelectedDestinationFloorId();

        KSLogger.i(null, TAG, "Got User Selected Floor id from preference - " + floorId);

        KSElevatorFloor selectedFloor = null;

        // Zero is read as "no selection stored", so a floor with id 0 can never be restored.
        if (floorId != 0) {
            // The stored id is resolved only against the reader's building, so a floor from
            // another building gives null and the caller falls back to the default floor.
            KSElevatorBuilding building = KSReaderNetworkData.getElevatorBuilding();

            if (building != null) {
                List<KSElevatorFloor> listFloor = building.getElevatorFloorList();

                if (listFloor != null && listFloor.size() > 0) {
                    for (KSElevatorFloor iFloor : listFloor) {
                        if (iFloor.getFloorId().equals(floorId)) {
                            KSLogger.i(null, TAG, "Got matching elevator floor with save floor id");
                            selectedFloor = iFloor;
                            break;
                        }
                    }
                }
            }
        }

        return selectedFloor;
    }

    /**
     * Synchronized on the class like the save and get methods, so clearing does not interleave
     * with them.
     */
    public synchronized static void clearSelectedFloor() {
        KSAppPreference.clearSelectedDestinationFloorId();

        KSLogger.i(null, TAG, "Clear user selected floor");
    }
}
