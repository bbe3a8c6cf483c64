/*
 * Holds one subscription as the server sends it, with Gson filling each field from the JSON key in
 * its annotation, and lets it travel between Android components as a Parcel.
 * mapToSubscriptionDetails turns it into the SubscriptionDetails model and changes only the status
 * text, which becomes an enum value. Reading from and writing to the Parcel share one fixed field
 * order.
 */
package com.dalteza.fusionapplication.data.model.response.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetails;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDetailsResponse implements Parcelable {

    @SerializedName("subscription_id")
    public int subscriptionId;

    @SerializedName("subscription_name")
    public String subscriptionName;

    @SerializedName("status")
    public String subscriptionStatus;

    @SerializedName("cost")
    public String subscriptionCost;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("renewal_date")
    public String renewalDate;

    @SerializedName("card_id")
    public String cardId;

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, status, cost, renewal
     * date, card id, start date. The start date comes last here even though it is declared before
     * the renewal date. Any new field must be added at the same spot on both sides, or values
     * shift into the wrong fields.
     */
    protected SubscriptionDetailsResponse(Parcel in) {
        subscriptionId = in.readInt();
        subscriptionName = in.readString();
        subscriptionStatus = in.readString();
        subscriptionCost = in.readString();
        renewalDate = in.readString();
        cardId = in.readString();
        startDate = in.readString();
    }

    public static final Creator<SubscriptionDetailsResponse> CREATOR = new Creator<SubscriptionDetailsResponse>() {
        @Override
        public SubscriptionDetailsResponse createFromParcel(Parcel in) {
            return new SubscriptionDetailsResponse(in);
        }

        @Override
        public SubscriptionDetailsResponse[] newArray(int size) {
            return new SubscriptionDetailsResponse[size];
        }
    };

    public SubscriptionDetails mapToSubscriptionDetails() {
        SubscriptionDetails subscriptionDetails = new SubscriptionDetails();

        subscriptionDetails.cardId = cardId;
        subscriptionDetails.renewalDate = renewalDate;
        subscriptionDetails.startDate = startDate;
        subscriptionDetails.subscriptionId = subscriptionId;
        subscriptionDetails.subscriptionName = subscriptionName;
        subscriptionDetails.subscriptionCost = subscriptionCost;
        // fromString matches the status ignoring case and returns null for an unknown or missing
        // status, so the model may hold a null status.
        subscriptionDetails.subscriptionStatus = SubscriptionRepository.SubscriptionStatus.fromString(subscriptionStatus);

        return subscriptionDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subscriptionId);
        dest.writeString(subscriptionName);
        dest.writeString(subscriptionStatus);
        dest.writeString(subscriptionCost);
        dest.writeString(renewalDate);
        dest.writeString(cardId);
        dest.writeString(startDate);
    }
}
