/*
 * Body of the test notification request: a title and a message, with an empty constructor as well.
 */
package co.rallaro.sdk.api;

public class AlertRequest {

    public String title;
    public String message;

    public AlertRequest() {
    }

    public AlertRequest(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
