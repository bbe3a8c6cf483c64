/*
 * A reply carrying one account id; nothing in this class assigns accountId, so it is null unless
 * set reflectively.
 */
package app.tortanix.payload;

import java.io.Serializable;
import java.util.UUID;

/**
 * The account the server made for this device.
 */
public class AccountResponse implements Serializable {
    private UUID accountId;

    public UUID getAccountId() {
        return accountId;
    }
}
