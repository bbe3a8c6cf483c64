// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.ble;

public class OrigoScanConfiguration {
    private final OrigoOpeningTrigger[] openingTriggers;
    private final int serviceCode;
    private final boolean allowBackgroundScanning;
    private final OrigoBluetoothMode bluetoothMode;

    private OrigoScanConfiguration(Builder builder) {
        openingTriggers = builder.openingTriggers;
        serviceCode = builder.serviceCode;
        allowBackgroundScanning = builder.allowBackgroundScanning;
        bluetoothMode = builder.bluetoothMode;
    }

    public OrigoOpeningTrigger[] getOpeningTriggers() {
        return openingTriggers;
    }

    public boolean isAllowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    /** True when one of the configured triggers of this type is on. */
    public boolean isTriggerEnabled(OrigoOpeningType type) {
        for (OrigoOpeningTrigger trigger : openingTriggers) {
            if (trigger.openingType() == type && trigger.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final OrigoOpeningTrigger[] openingTriggers;
        private final int serviceCode;
        private boolean allowBackgroundScanning;
        private OrigoBluetoothMode bluetoothMode;

        public Builder(OrigoOpeningTrigger[] openingTriggers, int serviceCode) {
            this.openingTriggers = openingTriggers;
            this.serviceCode = serviceCode;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public Builder setBluetoothModeIfSupported(OrigoBluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public OrigoScanConfiguration build() {
            return new OrigoScanConfiguration(this);
        }
    }
}
