/*
 * An opening-hours pair read from the "open" and "close" JSON keys; its setters are private, so
 * outside code cannot change the values.
 */
package com.dalteza.fusionapplication.data.model.response

import com.dalteza.fusionapplication.utility.DateTimeUtil
import java.io.Serializable
import com.google.gson.annotations.SerializedName;

/**
 * @property openTime Format, ex. "7:00"
 * @property closeTime Format, ex. "23:00"
 */
class OpenCloseTime : Serializable {

    @SerializedName("open")
    var openTime: String? = null
        private set

    @SerializedName("close")
    var closeTime: String? = null
        private set

    fun formatHours(formats: DateFormats?): String {
        // "24:00" is shown as "23:59" before formatting, so "0:00"–"24:00" is shown as the
        // formatted "0:00" through "23:59".
        val end = if (closeTime == "24:00") "23:59" else closeTime
        return DateTimeUtil.formatTimer(openTime, formats) + " - " + DateTimeUtil.formatTimer(end, formats)
    }

    fun isOpen24Hours(): Boolean {
        // Uses exact string matches, so "00:00" or "24:0" do not count.
        return openTime == "0:00" && closeTime == "24:00"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenCloseTime) return false

        if (openTime != other.openTime) return false
        if (closeTime != other.closeTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = openTime.hashCode()
        result = 31 * result + closeTime.hashCode()
        return result
    }


    override fun toString(): String {
        return "OpenCloseTime(openTime=$openTime, closeTime=$closeTime)"
    }
}
