/*
 * Holds one custom field that Gson fills from JSON, and lets it pass between Android components as
 * a Parcel. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order: id, a type flag with an optional name, label, then the nested attributes.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName;

data class CustomField(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("type") val type: CustomFieldType?,
    @field:SerializedName("label") val label: String,
    @field:SerializedName("attributes") val attributes: CustomFieldAttributes
) : Parcelable, Serializable {
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt().takeIf { it != 0 }?.let { CustomFieldType.valueOf(source.readString()!!) },
        source.readString()!!,
        CustomFieldAttributes.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
        dest.writeString(label)
        attributes.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomField> = ParcelCreator()

    }

    private class ParcelCreator : Parcelable.Creator<CustomField> {
        override fun createFromParcel(source: Parcel): CustomField = CustomField(source)
        override fun newArray(size: Int): Array<CustomField?> = arrayOfNulls(size)
    }
}
