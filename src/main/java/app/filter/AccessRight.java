/*
 * Holds a right's id and the lock types it covers; one right can list several types.
 */
package app.filter;

import com.allegion.accesssdk.enums.AlDeviceType;

/**
 * A right of the enrolled user to open locks of the listed types.
 */
public class AccessRight {
    private String rightId;
    private AlDeviceType[] deviceTypes;

    public String getRightId() {
        return rightId;
    }

    public AlDeviceType[] getDeviceTypes() {
        return deviceTypes;
    }
}
