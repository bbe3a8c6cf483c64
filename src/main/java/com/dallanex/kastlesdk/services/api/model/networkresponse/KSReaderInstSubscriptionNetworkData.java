/*
 * One module subscription of a building. It is stored as-is through insertReaderInstSubscription
 * and read back by getReaderInstSubscriptions. setupModel feeds that list to the BLE helper to
 * build elevator buildings and to mark touchless elevator support.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * A module a building subscribes to (table reader_inst_subscription).
 */
public class KSReaderInstSubscriptionNetworkData {
    /**
     * Row ID of the subscription, separate from buildingId and moduleId; all the numbers are boxed
     * and may be null.
     */
    private Integer id;
    private Integer buildingId;
    private Integer instId;
    private Integer moduleId;
    private String moduleName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getInstId() {
        return instId;
    }

    public void setInstId(Integer instId) {
        this.instId = instId;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
