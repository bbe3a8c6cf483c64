/*
 * Both fields are boxed, so either may be null when not set.
 */
package co.rallaro.sdk.api;

public class CommandSetting {

    public Integer rssiThreshold;
    public Boolean disabled;
}
