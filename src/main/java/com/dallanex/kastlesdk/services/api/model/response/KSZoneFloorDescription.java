package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSZoneFloorDescription}.
 **/
public class KSZoneFloorDescription {

    //region Private Variables

    private Integer floorId;
    /**
     * floorId is an Integer and may be null; unboxing it without a check throws
     * NullPointerException. There is no equals override.
     */
    private String zoneFloorDescription;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public Integer getFloorId() {
        return floorId;
    }

    public String getZoneFloorDescription() {
        return zoneFloorDescription;
    }

    //endregion Getter

    //region Setter

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public void setZoneFloorDescription(String zoneFloorDescription) {
        this.zoneFloorDescription = zoneFloorDescription;
    }

    //endregion Setter

    //endregion Public Methods

}
