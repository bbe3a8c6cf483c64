/*
 * Models the AuthorizedReaders answer. Status, message and token status come from
 * KSBaseNetworkResponse, and the whole payload sits in one nested Data object. Data has getters
 * only, so the code shown can read its lists and card but never fill them.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.services.api.model.response.KSAllegionCMSData;

import java.util.List;

/**
 * Answer of AuthorizedReaders: the readers, buildings, elevators and subscriptions of the user,
 * the user's virtual card, and the offline (Allegion) lock settings when the building has them.
 */
public class KSAuthorizedReadersNetworkResponse extends KSBaseNetworkResponse {

    /**
     * Null until setData runs or the field is filled another way, so check it before reaching into
     * Data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nothing here initialises the lists or objects, so each may be null rather than empty;
     * callers should handle both cases.
     */
    public static class Data {
        private List<KSReaderNetworkData> authorizedReadersList;
        private List<KSBuildingLocationNetworkData> buildingLocations;
        private List<KSElevatorDetailNetworkData> elevatorDetails;
        private List<KSDefaultFloorNetworkData> defaultFloors;
        private List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions;
        private KSCardDetailsNetworkData cardDetails;
        private KSAllegionCMSData allegionCMSData;

        public List<KSReaderNetworkData> getAuthorizedReadersList() {
            return authorizedReadersList;
        }

        public List<KSBuildingLocationNetworkData> getBuildingLocations() {
            return buildingLocations;
        }

        public List<KSElevatorDetailNetworkData> getElevatorDetails() {
            return elevatorDetails;
        }

        public List<KSDefaultFloorNetworkData> getDefaultFloors() {
            return defaultFloors;
        }

        public List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions() {
            return readerInstSubscriptions;
        }

        /** The user's virtual card, which readers are sent. */
        public KSCardDetailsNetworkData getCardDetails() {
            return cardDetails;
        }

        /**
         * Null when the answer leaves it out.
         */
        public KSAllegionCMSData getAllegionCMSData() {
            return allegionCMSData;
        }
    }
}
