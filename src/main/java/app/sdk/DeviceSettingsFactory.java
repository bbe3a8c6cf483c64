/*
 * Factory typed for DeviceSettingsRequest; the registry adds HandlerWrapper to its handlers.
 */
package app.sdk;

interface DeviceSettingsFactory extends Factory<DeviceSettingsRequest> {
}
