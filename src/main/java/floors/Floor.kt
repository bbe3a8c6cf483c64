package floors

import com.google.gson.annotations.SerializedName

/**
 * A floor of the building the user can pick as their default.
 */
data class Floor(@SerializedName("id") val id: Int, @SerializedName("name") val name: String)
