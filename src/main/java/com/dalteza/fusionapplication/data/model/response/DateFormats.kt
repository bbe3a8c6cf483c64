/*
 * Holds five optional date and time patterns, which Gson fills from snake_case JSON keys, and lets
 * them pass through a Parcel or Java serialization. In the Parcel form, each field is written as
 * an int flag, 0 for null and 1 for present, followed by that DateFormat's own data when present.
 * CREATOR reads the fields back in the same fixed order: long, short, long with time, short with
 * time, then time.
 */
package com.dalteza.fusionapplication.data.model.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName;

class DateFormats(
    @SerializedName("date_format_long") val longDateFormat: DateFormat?,
    @SerializedName("date_format_short") val shortDateFormat: DateFormat?,
    @SerializedName("date_format_long_with_time") val longDateWithTimeFormat: DateFormat?,
    @SerializedName("date_format_short_with_time") val shortDateWithTimeFormat: DateFormat?,
    @SerializedName("time_format") val timeFormat: DateFormat?
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateFormats> {
            override fun createFromParcel(parcel: Parcel): DateFormats {
                val items = arrayOfNulls<DateFormat>(5)

                // Index i follows the constructor order, and each read must match one block of
                // writeToParcel. For example, if only timeFormat is set, the ints 0,0,0,0 are
                // read, then 1, followed by the time format's data.
                for (i in 0..4) {
                    items[i] = if (parcel.readInt() == 0) null else DateFormat.CREATOR.createFromParcel(parcel)
                }

                return DateFormats(items[0], items[1], items[2], items[3], items[4])
            }

            override fun newArray(size: Int): Array<DateFormats?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing the order of these blocks breaks createFromParcel, which assumes this exact order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (longDateFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            longDateFormat.writeToParcel(out, flags)
        }

        if (shortDateFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            shortDateFormat.writeToParcel(out, flags)
        }

        if (longDateWithTimeFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            longDateWithTimeFormat.writeToParcel(out, flags)
        }

        if (shortDateWithTimeFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            shortDateWithTimeFormat.writeToParcel(out, flags)
        }

        if (timeFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            timeFormat.writeToParcel(out, flags)
        }
    }
}
