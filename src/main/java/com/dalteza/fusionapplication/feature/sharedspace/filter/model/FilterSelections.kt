/*
 * Holds one set of filter choices (date, start time, duration, optional capacity and category, and
 * feature ids) and turns it into and out of a Parcel so it can travel in a Bundle. writeToParcel
 * and createFromParcel must handle the fields in exactly the same order. Each nullable int is
 * written as a 0/1 flag, followed by the value only when present. The feature list is written as a
 * count followed by its elements. equals and hashCode both cover all six fields, so selections
 * with equal contents match.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter.model

import android.os.Parcel
import android.os.Parcelable

class FilterSelections(
    @JvmField val date: String,
    @JvmField val startTime: String,
    @JvmField val durationMinutes: Int,
    @JvmField val capacity: Int?,
    @JvmField val features: MutableList<Int>,
    @JvmField val category: Int?
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
        dest.writeString(startTime)
        dest.writeInt(durationMinutes)
        // A null capacity writes only the flag 0; capacity 8 writes 1 then 8.
        if(capacity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(capacity)
        }
        // The count tells the reader how many ints follow; features [3, 5] are written as 2, 3, 5.
        dest.writeInt(features.size)
        for(feature in features) {
            dest.writeInt(feature)
        }
        if(category == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(category)
        }
    }

    companion object CREATOR : Parcelable.Creator<FilterSelections> {
        override fun createFromParcel(parcel: Parcel): FilterSelections {

            // The `!!` throws if the parcel holds a null string here, which writeToParcel never
            // writes for these non-null fields.
            val startDate = parcel.readString()!!
            val startTime = parcel.readString()!!
            val duration = parcel.readInt()
            // The flag must be read before the value, mirroring the write order.
            val capacity = if(parcel.readInt() == 0) null else parcel.readInt()
            val featuresSize = parcel.readInt()
            val features = ArrayList<Int>(featuresSize)
            for(i in 0 until featuresSize) {
                features.add(parcel.readInt())
            }
            val category = if(parcel.readInt() == 0) null else parcel.readInt()

            return FilterSelections(
                startDate, startTime, duration, capacity, features, category
            )
        }

        override fun newArray(size: Int): Array<FilterSelections?> {
            return arrayOfNulls(size)
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterSelections) return false

        if(this.date != other.date) return false
        if(this.startTime != other.startTime) return false
        if(this.durationMinutes != other.durationMinutes) return false
        if(this.capacity != other.capacity) return false
        // List equality is element by element and in order, so [1, 2] and [2, 1] are not equal.
        if(this.features != other.features) return false
        if(this.category != other.category) return false

        return true
    }

    override fun hashCode(): Int {
        var res = date.hashCode()
        res = res * 31 + startTime.hashCode()
        res = res * 31 + durationMinutes
        // A null capacity adds 0, so it hashes the same way equals treats two nulls.
        res = res * 31 + (capacity?.hashCode() ?: 0)
        res = res * 31 + features.hashCode()
        res = res * 31 + (category?.hashCode() ?: 0)
        return  res
    }

    override fun toString(): String {
        return "FilterSelections(date=$date, startTime=$startTime, durationMinutes=$durationMinutes, capacity=$capacity, features=$features, category=$category)"
    }

}
