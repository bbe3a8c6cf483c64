/*
 * Request body asking the server for a presence: a nonce with its creation time, the reason for
 * asking (discovery or refresh), the wanted command names, a public key and the legacyTokens flag.
 */
package co.rallaro.sdk.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PresenceRequest {

    public enum Reason {
        DISCOVER,
        REFRESH
    }

    public String nonce;
    public Date nonceCreatedAt;
    public Reason reason;
    /**
     * Starts as an empty, non-null list, so callers can add command names straight away.
     */
    public List<String> commands = new ArrayList<>();
    public String publicKey;
    public boolean legacyTokens;

    public PresenceRequest(String nonce, Date nonceCreatedAt) {
        this.nonce = nonce;
        this.nonceCreatedAt = nonceCreatedAt;
    }
}
