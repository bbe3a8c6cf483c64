package app.ui.base

/** A building integration entry for Gallagher spaces; flagged when its doors can be opened. */
data class GallagherSpaceInfo(val flagged: Boolean)
