/*
 * Parcelable is written by hand here. writeToParcel and createFromParcel must handle the same
 * seven fields in the same order, which matches the constructor's parameter order.
 */
package com.dalteza.fusionapplication.data.model.response.winHms

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One ledger row: its date, the account, the debit or credit amount as text, and its title,
 * reference and description.
 */
data class WinHmsLedgerDataDetail(
    @SerializedName("date") val date: String,
    @SerializedName("account") val account: String,
    @SerializedName("debit") val debit: String,
    @SerializedName("credit") val credit: String,
    @SerializedName("title") val title: String = "",
    @SerializedName("reference") val reference: String = "",
    @SerializedName("description") val description: String = ""
) : Parcelable {

    /**
     * The fields are written in constructor order: date, account, debit, credit, title, reference,
     * description. A new field must go in here and in createFromParcel at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(account)
        parcel.writeString(debit)
        parcel.writeString(credit)
        parcel.writeString(title)
        parcel.writeString(reference)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WinHmsLedgerDataDetail> {
            // The strings are read back in position order, and a null read becomes an empty string
            // so every non-null parameter gets a value.
            override fun createFromParcel(parcel: Parcel) = WinHmsLedgerDataDetail(
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: ""
            )
            override fun newArray(size: Int): Array<WinHmsLedgerDataDetail?> = arrayOfNulls(size)
        }
    }
}
