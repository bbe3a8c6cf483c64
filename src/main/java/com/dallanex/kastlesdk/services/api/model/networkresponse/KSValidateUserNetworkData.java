/*
 * Payload of the ValidateUser answer: a security token and a user type, both plain strings that
 * stay null when the answer omits them.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * The security token and user type a validated user gets.
 */
public class KSValidateUserNetworkData {
    private String securityToken;
    private String userType;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
