/*
 * Contract for turning trouble report fields into one message string; being sealed, its subclasses
 * stay in this package and module.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

sealed class TroubleMessageFormatter {

    abstract fun formatMessage(
        problemType: String?,
        problemLocation: String?,
        contactNumber: String?,
        message: String
    ): String
}
