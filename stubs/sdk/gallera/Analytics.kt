// Stand-in for the mobile-keys SDK's statistics internals (no served artifact) that gallera's events,
// event filter and Mixpanel tracker use: only the members gallera calls. The statistics event base
// joins the in-tree statistics event of the Origo SDK (BaseStatisticsEvent: its values and
// counters) to the analytics event the tracker sends.
package gallera

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import com.selbevia.origo.statistics.BaseStatisticsEvent
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.AbstractMap

/** An event for the analytics service: its type and values. */
interface AnalyticsEvent {
    val type: Type
    val parameters: Map<String, Any>

    /** The event as the list the event processors work on. */
    fun wrap(): List<AnalyticsEvent> = listOf(this)

    /** The kinds of event gallera sends. */
    enum class Type {
        STATISTICS, EXCEPTION, FILE_SYSTEM_MIGRATION, MIGRATION_FAIL, PERSONALIZATION_FAIL, SETUP_INIT, STARTUP,
        TRACKING, KEY_REVOKE, AKE_LIMIT_EXCEEDED;

        val value: String get() = name

        fun eventName() = name
    }
}

/** A statistics event with its values; counters to add come in [increments]. */
open class StatisticsEventImpl(final override val type: AnalyticsEvent.Type, vararg parameters: Pair<String, Any>) :
    BaseStatisticsEvent(null, *parameters.map { AbstractMap.SimpleEntry(it.first, it.second) }.toTypedArray()),
    AnalyticsEvent {
    override val parameters: Map<String, Any> get() = values()

    open val increments: Map<String, Number> get() = emptyMap()

    override fun counters(): Map<String, Number> = increments
}

/** A migration step failed after the listed ones were done. */
class MigrationFailedEvent(finishedSteps: List<String>, failedStep: String) :
    StatisticsEventImpl(AnalyticsEvent.Type.MIGRATION_FAIL, "finishedSteps" to finishedSteps, "failedStep" to failedStep)

/** Where an error happened, by its code. */
interface ErrorContext {
    val code: Any
}

/** Records statistics events. */
interface EventManager {
    fun record(event: AnalyticsEvent)
}

/** Lets through only the events that may be sent. */
interface EventFilter {
    fun filterEvent(event: AnalyticsEvent): AnalyticsEvent?
}

/** Turns events into the events to send. */
interface EventProcessor {
    fun process(events: List<AnalyticsEvent>): List<AnalyticsEvent>
}

/** Where statistics go. */
interface ReaderTransport {
    fun identify(applicationId: String)
    fun registerSuperProperties()
    fun updateProfile(type: AnalyticsEvent.Type)
    fun track(event: AnalyticsEvent)
    fun trackNamedEvent(readerName: String, keySlotIndex: Int)
}

/** The device the SDK runs on. */
interface DeviceInfo {
    val manufacturer: String
    val model: String
    val brand: String
    val product: String
    val isRooted: Boolean
    /** When the app was installed, ms. */
    val installTime: Long
}

/** The user's statistics settings. */
interface Settings {
    val isTrackingEnabled: Boolean
}

/** The identity under which statistics are sent; startup events go only when keys are held. */
class IdentityHolder(val deviceId: String, val advertisingId: String?) {
    fun isEnabled(keyCount: Int) = keyCount > 0
}

object IdentityUtils {
    /** The advertising id, from Google Play's ad service, which is not here: none. */
    @JvmStatic fun loadAdvertisingId(context: Context): String? = null
}

/** The SDK's statistics preferences. */
object PreferenceStore {
    @JvmStatic fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("mobilekeys_statistics", Context.MODE_PRIVATE)
}

/** The id of the app that statistics are kept under. */
fun getAppId(context: Context): String = context.packageName

/** The statistics server's endpoints. */
interface FilterApi {
    fun buildRequest(baseUrl: String, endpoint: Endpoint): URL

    enum class Endpoint { FILTER }
}

class DefaultFilterApi : FilterApi {
    override fun buildRequest(baseUrl: String, endpoint: FilterApi.Endpoint) = URL(baseUrl.trimEnd('/') + "/" + endpoint.name.lowercase())
}

/** Reads a response body. */
fun interface ResponseParser {
    fun parse(body: InputStream): String

    companion object {
        @JvmField val DEFAULT = ResponseParser { it.bufferedReader().readText() }
    }
}

/** An HTTP response: its status code and parsed body. */
class HttpResponse(val code: Int, private val body: String?) {
    val isSuccessful get() = code in 200..299

    fun body() = body
}

/** A task that GETs the request and hands the response to [onResponse] on the main thread. */
fun requestTask(request: URL, parser: ResponseParser, onResponse: (HttpResponse) -> Unit): AsyncTask<Void, Void, *> =
    object : AsyncTask<Void, Void, HttpResponse>() {
        override fun doInBackground(vararg params: Void?): HttpResponse = try {
            val connection = request.openConnection() as HttpURLConnection
            try {
                val code = connection.responseCode
                HttpResponse(code, if (code in 200..299) connection.inputStream.use(parser::parse) else null)
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            HttpResponse(0, null)
        }

        override fun onPostExecute(result: HttpResponse) = onResponse(result)
    }
