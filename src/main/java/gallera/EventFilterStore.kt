/*
 * Decides which analytics events may be recorded, using a whitelist of event names. At
 * construction the whitelist is read from shared preferences, falling back to the name of every
 * AnalyticsEvent.Type, and a fetch is then started on the executor. A successful response replaces
 * the whitelist with the parsed JSON and writes its event set back to preferences. filterEvent
 * checks each event against whatever whitelist is current at that moment. When the URL cannot be
 * built, the fetch is skipped and the stored or default whitelist stays in use.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor

class EventFilterStore(
    context: Context,
    baseUrl: String,
    private val preferences: SharedPreferences,
    private val api: FilterApi,
    private val url: String? = buildUrl(baseUrl, getAppId(context)),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : EventFilter {
    /**
     * Assigned in init before any fetch starts, so filterEvent never sees it unset; a successful
     * fetch later swaps it out whole.
     */
    private var eventFilter: ValidEventFilter

    constructor(context: Context, baseUrl: String) : this(
        context,
        baseUrl,
        PreferenceStore.getSharedPreferences(context),
        DefaultFilterApi()
    )

    init {
        val set = preferences.getStringSet(StringDecoder.decode("", '9', '\u0001'), loadEventNames())
        eventFilter = ValidEventFilter(set!!)
        // Must run after eventFilter is assigned, because the response callback overwrites it.
        fetchFilterFromUrl()
    }

    private fun executeTask(task: AsyncTask<Void, Void, *>) {
        task.executeOnExecutor(executor)
    }

    private fun fetchFilterFromUrl() {
        url?.let {
            executeTask(
                requestTask(
                    api.buildRequest(it, FilterApi.Endpoint.FILTER),
                    ResponseParser.DEFAULT, { response ->
                        if (response.isSuccessful) {
                            // Replaces the whole filter; a failed response leaves the previous one
                            // in place.
                            eventFilter = Gson().fromJson(
                                response.body(),
                                ValidEventFilter::class.java
                            )
                            preferences.edit().putStringSet(StringDecoder.decodeShifted("", '!', 'D', '\u0000'), eventFilter.events).apply()
                        }
                    })
            )
        }
    }

    /**
     * Default whitelist: every event type passes until a stored or fetched filter narrows it.
     */
    private fun loadEventNames(): Set<String> {
        val set = HashSet<String>()
        for (type in AnalyticsEvent.Type.values()) {
            set.add(type.eventName())
        }
        return set
    }

    override fun filterEvent(event: AnalyticsEvent): AnalyticsEvent? {
        val eventName = event.type.eventName()
        return if (eventFilter.events.contains(eventName))
            event else null
    }


    companion object {
        private val PREFERENCES_KEY = StringDecoder.decodeShifted("", '\u00ad', '\u0018', '\u0000')
        private val EVENTS_KEY = StringDecoder.decode("", '_', '\u0003')
        private val LOG: Logger = LoggerFactory.getLogger(EventFilterStore::class.java)

        /**
         * Builds a path segment: a prefix, then MANUFACTURER/MODEL/RELEASE, a separator, the app
         * id and a trailing slash.
         */
        private fun buildUserAgent(str: String) = StringBuilder()
            .append(StringDecoder.decodeShifted("", '\u0088', ']', '\u0002'))
            .append(Build.MANUFACTURER)
            .append('/')
            .append(Build.MODEL)
            .append('/')
            .append(Build.VERSION.RELEASE)
            .append(StringDecoder.decode("", '\u00fb', '\u0001'))
            .append(str)
            .append('/')
            .toString()

        private fun buildUrl(base: String, value: String): String? {
            val userAgent = buildUserAgent(value)
            var str: String? = null
            try {
                val url = URL(base)
                // Keeps only the protocol, host, port and path of the base URL, so any query or
                // fragment is dropped; a port of -1 stays undefined. The multi-argument URI
                // constructor percent-encodes illegal path characters, such as a space in
                // Build.MODEL.
                str = URI(url.protocol, null, url.host, url.port, url.path + userAgent, null, null).toURL().toExternalForm()
            } catch (e: MalformedURLException) {
                // no URL: the filter is not fetched
            } catch (e: URISyntaxException) {
                // no URL: the filter is not fetched
            }
            return str
        }
    }
}
