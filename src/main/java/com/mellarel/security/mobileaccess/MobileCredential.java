package com.mellarel.security.mobileaccess;

import java.net.URI;
import java.util.Date;

/** A registered mobile credential.
 **/
public interface MobileCredential {
    /**
     * Gets the credential ID.
     * @return the credential ID
     */
    public String getId();

    /**
     * Gets the facility ID.
     * @return The facility ID
     */
    public int getFacilityId();

    /**
     * Gets the friendly facility name.
     * @return The friendly facility name
     */
    public String getFacilityName();

    /**
     * Gets the registered date.
     * @return the registered date
     */
    public Date getRegisteredDate();

    /**
     * Gets the session URI.
     * @return the session URI
     */
    public URI getSessionUri();

    /**
     * Gets a value indicating whether the credential can perform single factor authentication.
     * @return true if the credential can perform single factor authentication
     */
    public boolean isSingleFactor();

    /**
     * Gets a value indicating whether the credential can perform second factor authentication.
     * @return true if the credential can perform second factor authentication
     */
    public boolean isSecondFactor();
}
