/*
 * Holds one marker entry read from JSON by Gson, where each field gets the value of the key named
 * in its annotation. The Int, Long and Double fields keep their zero initializers when a key is
 * absent. A lateinit String that never received a value throws when read. That makes equals,
 * hashCode and toString throw too, since all three read every one of the 17 fields.
 */
package com.dalteza.fusionapplication.data.model.response.taxi

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class TaxiDataModel : Serializable {
    /**
     * Compared first in equals and used as the seed of hashCode.
     */
    @SerializedName("entity_id")
    lateinit var markerId: String
    @SerializedName("color")
    lateinit var color: String
    @SerializedName("latitude")
    var latitude: Double = 0.0
    @SerializedName("longitude")
    var longitude: Double = 0.0
    @SerializedName("status")
    lateinit var status: String
    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("type")
    lateinit var vehicleType: String

    /**
     * The level and count fields are plain numbers, and the matching count_english string is
     * stored separately rather than derived from them.
     */
    @SerializedName("level")
    var taxiLevel: Int = 0
    @SerializedName("count")
    var taxiCount: Int = 0
    @SerializedName("count_english")
    lateinit var taxiCountDescription: String

    /**
     * The people fields repeat the level, count and text pattern of the taxi fields above.
     */
    @SerializedName("people_level")
    var peopleLevel: Int = 0
    @SerializedName("people_count")
    var peopleCount: Int = 0
    @SerializedName("people_count_english")
    lateinit var peopleCountDescription: String

    @SerializedName("name")
    lateinit var name: String
    @SerializedName("image")
    lateinit var imageUrl: String
    @SerializedName("address")
    lateinit var address: String
    @SerializedName("stream_url")
    lateinit var streamUrl: String

    /**
     * The constants are grouped by the field they name: color, vehicleType and status. Nothing in
     * this class checks a field against them.
     */
    companion object {
        const val COLOR_GREEN = "green"
        const val COLOR_YELLOW = "yellow"
        const val COLOR_RED = "red"

        const val VEHICLE_ONLY = "vehicle_only"
        const val VEHICLE_NOT_ONLY = "vehicle"

        const val STATUS_ROAD_CLOSED = "road_closure"
        const val STATUS_OUT_OF_SERVICE = "out_of_service"
    }

    /**
     * The reference check returns early for the same instance. After that, the first field that
     * differs ends the comparison with false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxiDataModel) return false

        if (markerId != other.markerId) return false
        if (color != other.color) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (status != other.status) return false
        if (timestamp != other.timestamp) return false
        if (vehicleType != other.vehicleType) return false
        if (taxiLevel != other.taxiLevel) return false
        if (taxiCount != other.taxiCount) return false
        if (taxiCountDescription != other.taxiCountDescription) return false
        if (peopleLevel != other.peopleLevel) return false
        if (peopleCount != other.peopleCount) return false
        if (peopleCountDescription != other.peopleCountDescription) return false
        if (name != other.name) return false
        if (imageUrl != other.imageUrl) return false
        if (address != other.address) return false
        if (streamUrl != other.streamUrl) return false

        return true
    }

    /**
     * Starts from markerId's hash, then for each later field multiplies the running value by 31
     * and adds that field's hash. Int fields add their own value, so a running value of 2 followed
     * by taxiLevel 3 gives 65. The fields are visited in the same order equals compares them.
     */
    override fun hashCode(): Int {
        var result = markerId.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + vehicleType.hashCode()
        result = 31 * result + taxiLevel
        result = 31 * result + taxiCount
        result = 31 * result + taxiCountDescription.hashCode()
        result = 31 * result + peopleLevel
        result = 31 * result + peopleCount
        result = 31 * result + peopleCountDescription.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + streamUrl.hashCode()
        return result
    }

    /**
     * Reads every lateinit field, so it fails in the same way equals does when a string key was
     * missing.
     */
    override fun toString(): String {
        return "TaxiDataModel(markerId=$markerId, color=$color, latitude=$latitude, longitude=$longitude, status=$status, timestamp=$timestamp, vehicleType=$vehicleType, taxiLevel=$taxiLevel, taxiCount=$taxiCount, taxiCountDescription=$taxiCountDescription, peopleLevel=$peopleLevel, peopleCount=$peopleCount, peopleCountDescription=$peopleCountDescription, name=$name, imageUrl=$imageUrl, address=$address, streamUrl=$streamUrl)"
    }


}
