package app.booking.filter

import com.dalteza.fusionapplication.data.Timer

//create a data class for the filter options/state
data class FilterState(
    val dateAndTime: String?,
    val timeFrom: String?,
    val durationTimers: List<Timer>,
    val durationOptions: List<Any>,
    val selectedTimerPosition: Int?,
    val capacity: Int?,
    val selectableFeatures: List<Any>,
    val featuresHint: String?,
    val featuresInfo: String?,
    val selectedFeatures: List<Int>,
    val categoryOptions: List<Any>,
    val selectedCategory: Int?
)
