// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api.hce;

public class OrigoNfcConfiguration {
    private final boolean attemptNfcWithScreenOff;

    private OrigoNfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public static class Builder {
        private boolean attemptNfcWithScreenOff;

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public OrigoNfcConfiguration build() {
            return new OrigoNfcConfiguration(attemptNfcWithScreenOff);
        }
    }
}
