package com.allegion.tortanix.models;

import com.allegion.accesssdk.enums.AlDeviceType;

import java.io.Serializable;

/**
 * Stand-in for the access-lock vendor SDK's payload request entry (no public artifact): the right
 * and the lock type a payload is asked for; app/tortanix/payload/AccessPayloadsBody carries them.
 */
public class AccessPayloadsRequestData implements Serializable {
    private String rightId;
    private AlDeviceType deviceType;

    public AccessPayloadsRequestData setDeviceType(AlDeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public AccessPayloadsRequestData setRightId(String rightId) {
        this.rightId = rightId;
        return this;
    }
}
