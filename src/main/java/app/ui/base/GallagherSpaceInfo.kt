package app.ui.base

import java.io.Serializable

/**
 * A space's Gallagher integration: flagged when the user may open its door from the app.
 */
data class GallagherSpaceInfo(val flagged: Boolean) : Serializable
