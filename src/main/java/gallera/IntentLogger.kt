/*
 * Implements IntentListener with receive, event and send callbacks that take no action, and holds
 * an SLF4J logger for this class.
 */
package gallera

import android.content.Intent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class IntentLogger : IntentListener {

    val logger: Logger = LoggerFactory.getLogger(IntentLogger::class.java)

    override fun onReceive(action: String, intent: Intent) {
    }

    override fun onEvent(event: String) {
    }

    override fun onSend(action: String, intent: Intent?) {
    }

}
