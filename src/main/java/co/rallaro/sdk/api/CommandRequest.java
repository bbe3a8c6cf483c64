/*
 * Request body carrying command settings; saveRange and disableAutoUnlock send it.
 */
package co.rallaro.sdk.api;

public class CommandRequest {

    public CommandSettings commandSettings;
}
