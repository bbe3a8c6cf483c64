/*
 * Holds at most one listener. registerReceiver stores the listener and subscribes to the event bus
 * under listenerType. onEvent passes each event, with the stored listener, to the callback.
 * unregisterReceiver clears the listener and unsubscribes.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * A generic listener registry that forwards events received from [EventBus] to the currently
 * registered listener through an [EventReceivedCallback].
 */
internal open class ListenerRegistry<ListenerType>(
    context: Context,
    private val listenerType: Class<*>,
    private val callback: EventReceivedCallback<ListenerType>
) : EventReceiver {

    private var listener: ListenerType? = null
    private val eventBus = EventBus.getInstance(context.applicationContext)

    interface EventReceivedCallback<T> {
        fun eventReceived(listener: T, event: Any)
    }

    override fun onEvent(event: Any) {
        // The field is copied to a local so that the null check and the callback use the same
        // value, even if unregisterReceiver clears the field in between.
        val listener = this.listener
        if (listener != null) {
            callback.eventReceived(listener, event)
        }
    }

    open fun registerReceiver(listener: ListenerType) {
        // The listener is set before subscribing, so events arriving right after registration find
        // it.
        this.listener = listener
        eventBus.register(this, listenerType)
    }

    open fun unregisterReceiver() {
        // The listener is cleared first, so events arriving during unsubscription are dropped.
        listener = null
        eventBus.unregister(this, listenerType)
    }
}
