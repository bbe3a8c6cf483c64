/*
 * A plain holder for one missing permission, delivered to the host in a list through
 * KSPermissionsStatusCallback. Its texts let the host explain the permission and ask for it again.
 * Until set, the fields are null, 0 and false.
 */
package com.dallanex.kastlesdk.permission;

/**
 * One permission the SDK needs and has not been granted, with the texts that explain it.
 */
public class KSPermission {
    private String permission;
    /**
     * An int whose values are set by whoever fills this object. Nothing in this class checks them.
     */
    private int status;
    private String description;
    private String rationalMessage;
    private String disclosureMessage;
    /**
     * The two flags are independent: a permission can be both mandatory and one granted only from
     * the settings screen.
     */
    private boolean mandatoryPermission;
    private boolean appSettingsPermission;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public void setRationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
    }

    public String getDisclosureMessage() {
        return disclosureMessage;
    }

    public void setDisclosureMessage(String disclosureMessage) {
        this.disclosureMessage = disclosureMessage;
    }

    public boolean isMandatoryPermission() {
        return mandatoryPermission;
    }

    public void setMandatoryPermission(boolean mandatoryPermission) {
        this.mandatoryPermission = mandatoryPermission;
    }

    /** Granted only from the app's settings screen. */
    public boolean isAppSettingsPermission() {
        return appSettingsPermission;
    }

    /**
     * The setter name has an "Is" that the getter lacks, so code setting this flag must call
     * setIsAppSettingsPermission.
     */
    public void setIsAppSettingsPermission(boolean appSettingsPermission) {
        this.appSettingsPermission = appSettingsPermission;
    }
}
