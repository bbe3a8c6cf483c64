/*
 * Carries a custom field's optional option list and its settings, and moves them through a Parcel
 * in a fixed order. Options go first as a presence flag, a count and each element, and settings
 * follow, so the writer and the reader must keep that sequence.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName;

data class CustomFieldAttributes(
    @field:SerializedName("options") val options: List<CustomFieldOption>?,
    @field:SerializedName("settings") val settings: CustomFieldSettings
) : Parcelable, Serializable {
    private constructor(source: Parcel) : this(
        source.readInt().takeIf { it != 0 }?.let {
            // The presence flag is followed by the element count
            val size = source.readInt()
            ArrayList<CustomFieldOption>(size).apply {
                repeat(size) {
                    add(CustomFieldOption.CREATOR.createFromParcel(source))
                }
            }
        },
        CustomFieldSettings.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (options == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writing the count before the elements tells the reader how many options to read
            // back. An empty list writes flag 1 and count 0, so it comes back empty, not null.
            dest.writeInt(options.size)
            options.forEach { it.writeToParcel(dest, flags) }
        }
        settings.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomFieldAttributes> = ParcelCreator()

    }

    private class ParcelCreator : Parcelable.Creator<CustomFieldAttributes> {
        override fun createFromParcel(source: Parcel): CustomFieldAttributes = CustomFieldAttributes(source)
        override fun newArray(size: Int): Array<CustomFieldAttributes?> = arrayOfNulls(size)
    }
}
