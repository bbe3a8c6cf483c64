/*
 * Gson fills both fields from the reply. The option also passes between screens as Parcelable or
 * Serializable, while CustomFieldOptionSetting, below, is Serializable only.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One choice of a select or checkbox custom field.
 */
data class CustomFieldOption(
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("settings") val settings: CustomFieldOptionSetting?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The settings go into the parcel by Java serialization, which needs
        // CustomFieldOptionSetting to stay Serializable; null is written and read back as null.
        dest.writeSerializable(settings)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomFieldOption> {
            // Reads title then settings, the order writeToParcel uses, and casts the result back
            // to the nullable settings type.
            override fun createFromParcel(source: Parcel) =
                CustomFieldOption(source.readString(), source.readSerializable() as CustomFieldOptionSetting?)
            override fun newArray(size: Int): Array<CustomFieldOption?> = arrayOfNulls(size)
        }
    }
}

/**
 * An option's price, currency, value and whether it starts selected.
 */
data class CustomFieldOptionSetting(
    @field:SerializedName("amount") val amount: String?,
    @field:SerializedName("currency") val currency: String?,
    @field:SerializedName("value") val value: String?,
    @field:SerializedName("selected") val selected: Boolean
) : Serializable
