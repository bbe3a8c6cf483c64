/*
 * Holds a network SSID and its password as two plain public fields set by the constructor.
 */
package co.rallaro.sdk.api;

public class Network {

    public String ssid;
    public String password;

    public Network(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
