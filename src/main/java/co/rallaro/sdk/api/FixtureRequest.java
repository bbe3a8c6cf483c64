/*
 * Request body for creating or updating a fixture; any field not set by the chosen constructor
 * stays null.
 */
package co.rallaro.sdk.api;

import java.util.Date;

public class FixtureRequest {

    public Name name;
    public String orgId;
    public String presenceId;
    public String model;
    public String nonce;
    public Date nonceCreatedAt;
    public Network network;

    public FixtureRequest(Name name, String nonce, Date nonceCreatedAt) {
        this.name = name;
        this.nonce = nonce;
        this.nonceCreatedAt = nonceCreatedAt;
    }

    /**
     * The network variant sets the nonce, its time and the network, and leaves name, org, presence
     * and model null.
     */
    public FixtureRequest(String nonce, Date nonceCreatedAt, Network network) {
        this.nonce = nonce;
        this.nonceCreatedAt = nonceCreatedAt;
        this.network = network;
    }

    public FixtureRequest(Name name, String orgId, String presenceId, String model, String nonce, Date nonceCreatedAt) {
        // Delegates the name and nonce fields, then adds org, presence and model.
        this(name, nonce, nonceCreatedAt);
        this.orgId = orgId;
        this.presenceId = presenceId;
        this.model = model;
    }
}
