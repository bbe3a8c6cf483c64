/*
 * Gson fills card and its details from the confirmation reply. card stays null when its key is
 * missing, and isInvalid reads false unless the reply sets it.
 */
package com.dalteza.fusionapplication.data.model.response.payments;

import com.dalteza.fusionapplication.feature.payment.CardModel;
import com.google.gson.annotations.SerializedName;

/** The card a confirmed set-up saved, or is_invalid when the provider refused it. */
public class ConfirmPaymentMethodResponse {
    @SerializedName("card")
    public Card card;

    public static class Card {
        @SerializedName("is_invalid")
        public boolean isInvalid;

        @SerializedName("details")
        public CardModel details;
    }
}
