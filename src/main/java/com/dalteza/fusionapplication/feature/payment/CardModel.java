package com.dalteza.fusionapplication.feature.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Can be both parcelled and serialized. SerializedName maps each field to its snake_case JSON key.
 */
public class CardModel implements Parcelable, Serializable {

    @SerializedName("card_id")
    public String cardId;

    @SerializedName("brand")
    public String brand;

    @SerializedName("last4")
    public String last4;

    @SerializedName("exp_month")
    public Long expMonth;

    @SerializedName("exp_year")
    public Long expYear;

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then two nullable longs.
     */
    public CardModel(Parcel in) {
        cardId = in.readString();
        brand = in.readString();
        last4 = in.readString();
        // readValue restores a null expMonth or expYear as null, and any number as that number.
        expMonth = (Long) in.readValue(Long.class.getClassLoader());
        expYear = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<CardModel> CREATOR = new Creator<CardModel>() {
        @Override
        public CardModel createFromParcel(Parcel in) {
            return new CardModel(in);
        }

        @Override
        public CardModel[] newArray(int size) {
            return new CardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor.
        parcel.writeString(cardId);
        parcel.writeString(brand);
        parcel.writeString(last4);
        parcel.writeValue(expMonth);
        parcel.writeValue(expYear);
    }

    /**
     * Leaves every field null.
     */
    public CardModel() {
    }
}
