/*
 * Packs a UUID into 16 big-endian bytes, the high 64 bits first and then the low 64.
 */
package app.codec

import java.nio.ByteBuffer
import java.util.UUID

fun UUID.toByteArray(): ByteArray {
    val buffer: ByteBuffer = ByteBuffer.wrap(ByteArray(16))
    buffer.putLong(mostSignificantBits)
    buffer.putLong(leastSignificantBits)

    return buffer.array()
}
