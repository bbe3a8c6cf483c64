/*
 * Gson fills both fields, and the parcel stores required as 1 or 0, then placeholder. CREATOR
 * reads them back in that order and turns only 1 into true, so both sides must change together.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * How a custom field is asked: whether an answer is required, and its placeholder.
 */
data class CustomFieldSettings(
    @field:SerializedName("required") val required: Boolean,
    @field:SerializedName("placeholder") val placeholder: String?
) : Parcelable, Serializable {

    /**
     * No file descriptors are held, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (required) 1 else 0)
        dest.writeString(placeholder)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomFieldSettings> {
            override fun createFromParcel(source: Parcel) = CustomFieldSettings(source.readInt() == 1, source.readString())
            override fun newArray(size: Int): Array<CustomFieldSettings?> = arrayOfNulls(size)
        }
    }
}
