/*
 * Gson fills id, provider and providerDetails from the set-up reply. id is a primitive int, so a
 * missing id reads as 0. provider passes through PaymentProvider, so an unknown provider reads as
 * null.
 */
package com.dalteza.fusionapplication.data.model.response.payments;

import com.google.gson.annotations.SerializedName;

/**
 * A card set-up started with the payment provider: the provider's client secret and key for its
 * SDK, and the id the app confirms the set-up with afterwards.
 */
public class SetupPaymentResponse {
    @SerializedName("id")
    public int id;

    @SerializedName("provider")
    public PaymentProvider provider;

    @SerializedName("provider_details")
    public ProviderDetails providerDetails;

    public static class ProviderDetails {
        @SerializedName("secret")
        public String secret;

        @SerializedName("key")
        public String key;
    }
}
