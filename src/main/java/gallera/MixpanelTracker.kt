/*
 * Sends analytics events to Mixpanel as a ReaderTransport. On construction it derives a device id,
 * gets the Mixpanel instance and registers super properties that describe the device and build.
 * Events passed to track go through the processors list, and each result is sent with install age
 * and the tracking-enabled flag added. trackNamedEvent registers per-call properties and tracks a
 * startup event when identityHolder allows the key slot.
 */
package gallera

import android.content.Context
import android.content.pm.ApplicationInfo
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.concurrent.TimeUnit
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MixpanelTracker(
    context: Context,
    private val deviceInfo: DeviceInfo,
    private val settings: Settings,
    private val apiToken: String,
    private val eventParameters: EventParameters,
    private val processors: List<EventProcessor>
) : ReaderTransport {
    private val identityHolder = IdentityHolder(
        buildDeviceId(deviceInfo),
        IdentityUtils.loadAdvertisingId(context)
    )
    private val mixpanel: MixpanelAPI = createMixpanel(context)
    private val debuggable = context.applicationInfo.isDebuggable
    private val logger: Logger = LoggerFactory.getLogger(MixpanelTracker::class.java)!!

    /**
     * Kotlin runs initializers in declaration order, so mixpanel and debuggable are already set
     * here. Moving this block above them would use them before they are initialized.
     */
    init {
        registerSuperProperties()
    }

    private fun createMixpanel(context: Context): MixpanelAPI =
        MixpanelAPI.getInstance(context, jtjttt.b006400640064d006400640064("", '\\', '\u0001'))

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    private val ApplicationInfo.isDebuggable: Boolean
        get() = hasFlag(flags, ApplicationInfo.FLAG_DEBUGGABLE)

    // Runs the event through every processor in turn, then hands each resulting event to the listener.
    private fun dispatchEvent(event: AnalyticsEvent, listener: (AnalyticsEvent) -> Unit) {
        // Each processor gets the previous processor's output, so the order of the processors list
        // matters. With no processors, the wrapped event reaches the listener unchanged.
        var wrapped = event.wrap()
        processors.forEach { processor ->
            wrapped = processor.process(wrapped)
        }
        wrapped.forEach(listener)
    }

    fun hasFlag(flags: Int, flag: Int): Boolean = flags and flag != 0

    /**
     * Joins manufacturer, model, brand and product in that order. The same string seeds
     * identityHolder and the device-id super property.
     */
    private fun buildDeviceId(deviceInfo: DeviceInfo) =
        deviceInfo.manufacturer + "" +
            deviceInfo.model + "" +
            deviceInfo.brand + "" +
            deviceInfo.product

    private fun buildProperties(applicationId: String?): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()

        // This key is added only when applicationId is non-null. The second key is set on every
        // call.
        applicationId?.let {
            properties[jtjttt.b006400640064d006400640064("", '\u00ae', '\u0004')] = it
        }

        properties[jtjttt.b006400640064d006400640064("", '4', '\u0001')] = ""

        return properties
    }

    override fun identify(applicationId: String) {
        mixpanel.registerSuperPropertiesMap(buildProperties(applicationId))
    }

    override fun registerSuperProperties() {
        val appId: String = apiToken
        val deviceName: String = deviceInfo.product
        val deviceId: String = buildDeviceId(deviceInfo)
        val rooted: Boolean = deviceInfo.isRooted
        val debugMode = isDebugMode
        val appDebuggable = debuggable

        val superProperties = mutableMapOf<String, Any>(
            jtjttt.b006400640064d006400640064("", '!', '\u0004') to appId,
            jtjttt.b006400640064d006400640064("", '>', '\u0001') to deviceName,
            jtjttt.b006400640064d006400640064("", '\u00b9', '\u0004') to deviceId,
            jtjttt.b006400640064d006400640064("", '\u00e2', '\u0000') to rooted,
            jtjttt.b006400640064d006400640064("", 'F', '\u0004') to debugMode,
            jtjttt.b006400640064d006400640064("", '[', '\u0000') to appDebuggable
        )

        // An assignment inside let yields Unit, never null, so run executes only when
        // customEventValue returns null.
        eventParameters.customEventValue()?.let {
            superProperties[jtjttt.b006400640064d006400640064("", '\u00d4', '\u0002')] = it.toShort()
        } ?: run {
            mixpanel.unregisterSuperProperty(jtjttt.bd00640064d006400640064("", '[', '\u0099', '\u0003'))
        }

        mixpanel.registerSuperPropertiesMap(superProperties)
    }

    /**
     * Tracks an event named by the type's value, with no per-event properties.
     */
    override fun updateProfile(type: AnalyticsEvent.Type) {
        mixpanel.track(type.value)
    }

    override fun track(event: AnalyticsEvent) {
        dispatchEvent(event) {
            // toMutableMap copies the parameters, so adding the two extra properties leaves the
            // event's own map unchanged.
            val properties = it.parameters.toMutableMap()
            properties[jtjttt.bd00640064d006400640064("", 'F', '\u00c6', '\u0003')] = deviceInfo.installAgeHours
            properties[jtjttt.b006400640064d006400640064("", 'b', '\u0003')] = settings.isTrackingEnabled
            mixpanel.trackMap(it.type.value, properties)
        }
    }

    override fun trackNamedEvent(readerName: String, keySlotIndex: Int) {
        mixpanel.registerSuperPropertiesMap(buildProperties(readerName))
        // The reader name is registered even when the startup event is skipped.
        if (identityHolder.isEnabled(keySlotIndex)) {
            track(
                StartupEvent(keySlotIndex)
            )
        }
    }

    /**
     * Converts installTime, taken as milliseconds, to whole hours with truncation: 5,400,000 ms
     * gives 1.
     */
    private val DeviceInfo.installAgeHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(installTime)

    companion object {
        // Always false, so the debug-mode super property is always registered as false.
        private val isDebugMode: Boolean
            get() = false
    }
}
