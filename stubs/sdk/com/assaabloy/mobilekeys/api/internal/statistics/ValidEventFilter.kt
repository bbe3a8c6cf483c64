// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.internal.statistics

/** The names of the statistics events that may be sent. */
class ValidEventFilter(val events: Set<String>)
