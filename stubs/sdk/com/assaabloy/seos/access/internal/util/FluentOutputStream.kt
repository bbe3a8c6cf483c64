// Stand-in for a type of the vendor's SEOS SDK (no served artifact) that gallera/ uses.
package com.assaabloy.seos.access.internal.util

import java.io.ByteArrayOutputStream

/** A byte buffer whose writes chain. */
class FluentOutputStream {
    private val out = ByteArrayOutputStream()

    fun write(bytes: ByteArray): FluentOutputStream = apply { out.write(bytes, 0, bytes.size) }

    fun toByteArray(): ByteArray = out.toByteArray()
}
