/*
 * Body of postHealth: the fixture's bleName, model, health, fw, hw and sw strings, plus a nonce
 * and the time it was created, all set by the one constructor.
 */
package co.rallaro.sdk.api;

import java.util.Date;

public class HealthRequest {

    public String bleName;
    public String model;
    public String health;
    public String fw;
    public String hw;
    public String sw;
    public String nonce;
    public Date nonceCreatedAt;

    public HealthRequest(String bleName, String model, String health, String fw, String hw, String sw, String nonce, Date nonceCreatedAt) {
        this.bleName = bleName;
        this.model = model;
        this.health = health;
        this.fw = fw;
        this.hw = hw;
        this.sw = sw;
        this.nonce = nonce;
        this.nonceCreatedAt = nonceCreatedAt;
    }
}
