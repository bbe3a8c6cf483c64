/*
 * Gson fills the two fields, and the class travels between screens as either Parcelable or
 * Serializable.
 */
package com.dalteza.fusionapplication.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One of the building's date or time patterns (SimpleDateFormat syntax), and whether its AM/PM
 * markers are written in lower case.
 */
class DateFormat(
    @SerializedName("format") val format: String?,
    @SerializedName("lowercase") val lowercase: Boolean
) : Parcelable, Serializable {

    /**
     * Same as lowercase, under a Java-style getter name.
     */
    fun isLowerCase(): Boolean = lowercase

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The parcel holds format, then lowercase as 1 or 0; CREATOR reads them in this order, and
        // a null format comes back null.
        out.writeString(format)
        out.writeInt(if (lowercase) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateFormat> {
            override fun createFromParcel(parcel: Parcel) = DateFormat(parcel.readString(), parcel.readInt() == 1)
            override fun newArray(size: Int): Array<DateFormat?> = arrayOfNulls(size)
        }
    }
}
