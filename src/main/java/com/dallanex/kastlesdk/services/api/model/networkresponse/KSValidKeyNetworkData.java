/*
 * One BLE key with its valid date, linked to a reader by readerId. setupModel loads these per
 * reader through getKeysByReaderId and attaches them with setValidKeys.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * A BLE key valid for one reader (table keys).
 */
public class KSValidKeyNetworkData {
    /**
     * Primitive, so it reads 0 when absent.
     */
    private int id;
    private String bleKey;
    /**
     * Kept as a plain string; this class does no parsing or date checks.
     */
    private String validDate;
    private Integer readerId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBleKey() {
        return bleKey;
    }

    public void setBleKey(String bleKey) {
        this.bleKey = bleKey;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }
}
