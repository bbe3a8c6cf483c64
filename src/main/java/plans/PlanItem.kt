package plans

/** A floor plan the building info screen can show: its name and image address. */
data class PlanItem(val name: String, val imageUrl: String)
