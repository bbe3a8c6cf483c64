/*
 * Holds one zone's data: its id, name, building id, occupancy count, favorite flag, a building
 * description and a list of floor descriptions, with plain getters and setters and no checks.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

/**
 * Model class to hold data of type {@link KSZoneInfo}.
 **/
public class KSZoneInfo {

    //region Private Variables

    private Boolean favorite;
    /**
     * Boxed Integer fields stay null when unset, so a null occupancyCount is distinct from a count
     * of 0, and unboxing any of them while null throws NullPointerException.
     */
    private Integer buildingId, occupancyCount, zoneId;
    private String zoneName, zoneBuildingDescription;
    private List<KSZoneFloorDescription> zoneFloorDescriptions;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public Integer getBuildingId() {
        return buildingId;
    }

    public Integer getOccupancyCount() {
        return occupancyCount;
    }

    public String getZoneBuildingDescription() {
        return zoneBuildingDescription;
    }

    public List<KSZoneFloorDescription> getZoneFloorDescriptions() {
        // Returns the stored list itself, not a copy, so edits by the caller reach this object.
        return zoneFloorDescriptions;
    }

    public Integer getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public Boolean isFavorite() {
        // Returns a Boolean that may be null, so writing if (zone.isFavorite()) throws
        // NullPointerException until setIsFavorite has stored a value.
        return favorite;
    }

    //endregion Getter

    //region Setter

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public void setOccupancyCount(Integer occupancyCount) {
        this.occupancyCount = occupancyCount;
    }

    public void setZoneBuildingDescription(String zoneBuildingDescription) {
        this.zoneBuildingDescription = zoneBuildingDescription;
    }

    public void setZoneFloorDescriptions(List<KSZoneFloorDescription> zoneFloorDescriptions) {
        this.zoneFloorDescriptions = zoneFloorDescriptions;
    }

    public void setZoneId(Integer zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    //endregion Setter

    //endregion Public Methods

}
