/*
 * Wraps one open-reader request as a Runnable so it can be queued for another thread.
 */
package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

internal class OpeningRunnable(@JvmField val openingController: OpeningController?, @JvmField val reader: Reader?, @JvmField val openingType: OpeningType?) : Runnable {

    override fun run() {
        // openingController must be non-null by the time this runs, or the `!!` throws.
        openingController!!.dispatchTrigger(OpeningTriggerAction.openReader(reader, openingType))
    }

}
