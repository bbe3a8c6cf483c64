package gallera

import android.content.Intent
import `is`.b_2
import `is`.c_2

class IntentLogger : IntentListener {

    val logger: b_2 = c_2.i(IntentLogger::class.java)

    override fun onReceive(action: String, intent: Intent) {
    }

    override fun onEvent(event: String) {
    }

    override fun onSend(action: String, intent: Intent?) {
    }

}
