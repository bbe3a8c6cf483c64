/*
 * The single entry point for starting App Center from an Application.
 */
package tracking

import android.app.Application
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.AppCenterService

object TrackerUtils {

    /** Starts App Center with the given services for this application and secret. */
    @JvmStatic
    fun registerServices(application: Application, appSecretKey: String, vararg services: Class<out AppCenterService>) {
        // The spread operator passes every service class to one AppCenter.start call.
        AppCenter.start(application, appSecretKey, *services)
    }
}
