/*
 * Holds only the auto-unlock setting, which may be null.
 */
package co.rallaro.sdk.api;

public class CommandSettings {

    public CommandSetting unlockAuto;
}
