/*
 * Carries a member's ledger as parsed by Gson and lets it be moved between Android components as a
 * Parcelable. writeToParcel and createFromParcel must handle the fields in the same sequence: id,
 * service, balance, optional duration, then the detail list. getBalanceDisplay turns the signed
 * balance into a credit or debit string resource.
 */
package com.dalteza.fusionapplication.data.model.response.winHms

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.london.fenchurch.R
import com.google.gson.annotations.SerializedName

data class WinHmsLedgerResponse(
    @SerializedName("display_id")
    val membershipId: String?,
    @SerializedName("topup_service")
    val topupServiceId: Int,
    @SerializedName("balance_float")
    val balance: Float,
    @SerializedName("ledger_period")
    val ledgerDurationInDays: Int?,
    @SerializedName("details")
    val details: List<WinHmsLedgerDataDetail>
) : Parcelable {

    /**
     * A balance of -12.5 selects balance_debit with 12.5, while 0 counts as credit.
     */
    fun getBalanceDisplay(resources: Resources): String =
        if (balance >= 0) {
            resources.getString(R.string.balance_credit, balance)
        } else {
            resources.getString(R.string.balance_debit, -balance)
        }

    /**
     * Any change to this write order must be made in createFromParcel as well.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(membershipId)
        parcel.writeInt(topupServiceId)
        parcel.writeFloat(balance)
        // A leading flag tells whether the optional duration follows
        if (ledgerDurationInDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ledgerDurationInDays)
        }
        // The count goes first so the reader knows how many detail records follow.
        parcel.writeInt(details.size)
        details.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WinHmsLedgerResponse> {
            // Reads back in write order. A duration flag of 0 yields null, and any other value
            // means the next int is the duration.
            override fun createFromParcel(parcel: Parcel): WinHmsLedgerResponse {
                return WinHmsLedgerResponse(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt()
                        .let {
                            // Presized to the count, then filled by the detail type's own CREATOR.
                            ArrayList<WinHmsLedgerDataDetail>(it).apply {
                                repeat(it) {
                                    add(WinHmsLedgerDataDetail.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                )
            }

            // Lets the platform create arrays of this type when unparcelling.
            override fun newArray(size: Int): Array<WinHmsLedgerResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
