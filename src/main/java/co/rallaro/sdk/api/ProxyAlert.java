/*
 * Holds an alert's title and message text as two public fields.
 */
package co.rallaro.sdk.api;

public class ProxyAlert {

    public String alertTitle;
    public String alertMessage;

    public ProxyAlert(String alertTitle, String alertMessage) {
        this.alertTitle = alertTitle;
        this.alertMessage = alertMessage;
    }
}
