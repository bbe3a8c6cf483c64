package app.booking.filter

//create a data class for the filter options/state
data class FilterState(
    val dateAndTime: String?,
    val timeFrom: String?,
    val durationTimers: List<Any>,
    val durationOptions: List<Any>,
    val selectedTimerPosition: Int?,
    val capacity: Int?,
    val selectableFeatures: List<Any>,
    val featuresHint: String?,
    val featuresInfo: String?,
    val selectedFeatures: List<Any>,
    val categoryOptions: List<Any>,
    val selectedCategory: Int?
)
