// Stand-in for the mobile-keys SDK's internals (no served artifact) that gallera's opening, migration,
// reader-session, lock and task classes use: only the members gallera calls. The reader on the other
// end of a session is a device and is not rebuilt.
package gallera

import android.content.Context
import android.os.Handler
import com.assaabloy.mobilekeys.api.EventReceiver
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

/** Tells the time, ms. */
interface Clock {
    fun now(): Long
}

class DefaultClock : Clock {
    override fun now() = System.currentTimeMillis()
}

/** Told of the intents the SDK receives and sends. */
interface IntentListener {
    fun onReceive(action: String, intent: android.content.Intent)
    fun onEvent(event: String)
    fun onSend(action: String, intent: android.content.Intent?)
}

/** The SDK's in-process event bus: receivers registered per event type. */
class EventBus private constructor() {
    private val receivers = HashMap<Class<*>, MutableSet<EventReceiver>>()

    @Synchronized
    fun register(receiver: EventReceiver, type: Class<*>) {
        receivers.getOrPut(type) { LinkedHashSet() }.add(receiver)
    }

    @Synchronized
    fun unregister(receiver: EventReceiver, type: Class<*>) {
        receivers[type]?.remove(receiver)
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

/** Runs tasks from its queue. */
interface TaskRunner {
    val queue: TaskQueue
}

interface TaskQueue {
    fun enqueue(task: Runnable)
}

/** Runs a semaphore task's work, then gives back the permits it took. */
class SemaphoreRelease(private val task: SemaphoreTask) : Runnable {
    override fun run() {
        try {
            task.block()
        } finally {
            task.semaphore.release(task.permits)
        }
    }
}

/** Where openings come from. */
open class OpeningSource

class OpeningSources {
    fun create() = OpeningSource()

    companion object {
        @JvmStatic val instance = OpeningSources()
    }
}

/** The state of an opening. */
interface OpeningState

/** An opening of a reader, with its state. */
interface OpeningSession {
    var state: OpeningState
    var openingState: OpeningState
}

/** Carries out what opening triggers ask. */
interface OpeningController {
    fun dispatchTrigger(action: OpeningTriggerAction)
}

/** The settings of an opening trigger. */
interface TriggerConfig

/** A task of the SDK's API and its result. */
interface ApiTask {
    fun execute(): ApiResult
}

interface ApiResult

/** A result to be told to the caller's callback. */
class CallbackResult(val callback: MobileKeysCallback) : ApiResult

class SuccessResult(val success: Boolean) : ApiResult

/** One step of migrating the SDK's stored data. */
interface Migrator {
    fun stepType(): StepType

    enum class StepType { MIGRATED, IGNORED, FAILED }
}

object StepLabels {
    /** A migration step's name: its class name. */
    @JvmStatic fun label(step: Migrator): String = step.javaClass.simpleName
}

/** The SDK's HTTP client, its key holders, its device helper and a setup command waiting to be sent. */
interface HttpClient

interface InformationHolders

interface DeviceHelper

interface SetupCommandQueueItem

/** The mobile keys with the transport their statistics and sessions go over. */
class MobileKeysImpl(val readerTransport: ReaderTransport) : MobileKeys

/** The APDU channel of a reader session over a transport; released when the session gives it up. */
class ApduChannel(val transport: ReaderTransport) {
    var isReleased = false
        private set

    fun release() {
        isReleased = true
    }
}

/** A reader answered an APDU with an error status. */
class ApduException(private val statusWord: StatusWord) : Exception(statusWord.name) {
    fun statusWord() = statusWord
}

/** The secure channel of a reader session. */
interface SecureChannel {
    val isOpen: Boolean
    fun exchange(command: ByteArray): ApduResult
    fun close()
}

/** Opens the secure channel of a session; no reader device is here, so each exchange finds no file. */
fun createCore(session: ReaderSession, keys: MobileKeys): SecureChannel = object : SecureChannel {
    override var isOpen = true

    override fun exchange(command: ByteArray): ApduResult = throw ApduException(StatusWord.FILE_NOT_FOUND)

    override fun close() {
        isOpen = false
    }
}

/** What a reader session keeps between sessions: a saved handle, pending work, its channels. */
interface Storage {
    val dispatcher: Handler
    fun takeSavedHandle(): Runnable?
    fun peekSavedHandle(): Runnable?
    fun onStatus(statusWord: StatusWord): Runnable?
    fun clearPending()
    fun removeChannel(channel: ApduChannel)
}

interface StorageCallbacks
