/*
 * Prints a throwable's full stack trace, causes included, into a returned String.
 */
@file:JvmName("StackTraces")

package gallera

import java.io.PrintWriter
import java.io.StringWriter

fun formatStackTrace(e: Throwable): String {
    val stringWriter = StringWriter()
    e.printStackTrace(PrintWriter(stringWriter))
    return stringWriter.toString()
}
