// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

import com.selbevia.origo.api.hce.OrigoNfcConfiguration;

public class OrigoApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final OrigoNfcConfiguration nfcConfiguration;

    private OrigoApiConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        applicationDescription = builder.applicationDescription;
        nfcConfiguration = builder.nfcConfiguration;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private OrigoNfcConfiguration nfcConfiguration;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(OrigoNfcConfiguration nfcConfiguration) {
            this.nfcConfiguration = nfcConfiguration;
            return this;
        }

        public OrigoApiConfiguration build() {
            return new OrigoApiConfiguration(this);
        }
    }
}
