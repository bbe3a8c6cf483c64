/*
 * Factory typed for DeviceConnectRequest; the registry adds HandlerWrapper to its handlers.
 */
package app.sdk;

interface DeviceConnectFactory extends Factory<DeviceConnectRequest> {
}
