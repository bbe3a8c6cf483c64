/*
 * Reply to an enrollment with the account and integration ids, neither of which has a setter.
 * toString prints both, as "EnrollmentResponse{<account>, <integration>}", with null for an id not
 * filled.
 */
package app.tortanix.payload;

import java.io.Serializable;
import java.util.UUID;

/**
 * The account's link to the integration the user's id token is for.
 */
public class EnrollmentResponse implements Serializable {
    private UUID accountId;
    private UUID integrationId;

    public UUID getAccountId() {
        return accountId;
    }

    public UUID getIntegrationId() {
        return integrationId;
    }

    @Override
    public String toString() {
        return "EnrollmentResponse{" + accountId + ", " + integrationId + "}";
    }
}
