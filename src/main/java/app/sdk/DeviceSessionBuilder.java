/*
 * Collects settings for a DeviceSession through chained setters; build passes the builder itself
 * to the DeviceSession constructor, which reads the values back through the getters.
 */
package app.sdk;

import java.util.UUID;

import environment.SdkEnvironment;

final class DeviceSessionBuilder {
    private SdkConfig config;
    private String deviceKeyRef;
    private String diversifiedKeyRef;
    private String sessionKeyRef;
    private UUID deviceId;
    private SdkEnvironment environment;

    final SdkConfig getConfig() {
        return this.config;
    }

    DeviceSessionBuilder setDeviceId(UUID deviceId) {

        this.deviceId = deviceId;
        return this;
    }

    DeviceSessionBuilder setConfig(SdkConfig sdkConfig) {

        this.config = sdkConfig;
        return this;
    }


    final SdkEnvironment getEnvironment() {

        return this.environment;
    }


    final UUID getDeviceId() {

        return this.deviceId;
    }

    /**
     * No setter writes sessionKeyRef, diversifiedKeyRef, deviceKeyRef or environment, so these
     * getters return null and DeviceSession applies its defaults.
     */
    final String getSessionKeyRef() {
        return this.sessionKeyRef;
    }

    final String getDiversifiedKeyRef() {
        return this.diversifiedKeyRef;
    }

    final String getDeviceKeyRef() {
        return this.deviceKeyRef;
    }

    DeviceSession build() {
        return new DeviceSession(this);
    }

}
