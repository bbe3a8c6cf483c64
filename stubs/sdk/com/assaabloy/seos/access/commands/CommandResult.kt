// Stand-in for a type of the vendor's SEOS SDK (no served artifact) that gallera/ uses.
package com.assaabloy.seos.access.commands

import com.assaabloy.seos.access.apdu.StatusWord

/** The outcome of a SEOS command: failed unless the card answered "no error". */
class CommandResult(private val statusWord: StatusWord) {
    enum class Status { SUCCESS, FAILED }

    fun status() = if (statusWord == StatusWord.NO_ERROR) Status.SUCCESS else Status.FAILED

    fun statusWord() = statusWord
}
