/*
 * Implements a reader session that sends APDUs over a lazily created secure channel. Status words
 * other than NO_ERROR go to storage, and anything storage returns is posted to its dispatcher. The
 * constructor wraps the reader transport in an ApduChannel. If storage holds a saved handle, the
 * channel is released and the handle posted immediately.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

internal class ReaderSessionImpl constructor(
    keys: MobileKeys,
    private val storage: Storage,
    private val callbacks: StorageCallbacks
) : ReaderSession {
    /**
     * The core is built on first use. This can be transceive, close or isSessionOpen.
     */
    private val lazyCore: Lazy<SecureChannel> = lazy { createCore(this, keys) }
    private val apduChannel: ApduChannel

    init {
        // Throws ClassCastException unless keys is a MobileKeysImpl.
        apduChannel = ApduChannel((keys as MobileKeysImpl).readerTransport)
        storage.takeSavedHandle()?.let {
            apduChannel.release()
            storage.dispatcher.post(it)
        }
    }

    private val core get() = lazyCore.value

    fun transceive(command: ByteArray): ApduResult {
        // A post happens only when onStatus returns a non-null value.
        val statusHandler: (StatusWord) -> Unit = { statusWord: StatusWord ->
            storage.onStatus(statusWord)?.also {
                storage.dispatcher.post(it)
            }
        }
        try {
            val response = core.exchange(command)
            val status = response.statusWord
            // Both branches return the response data. They differ only in whether the status
            // handler runs.
            if (status == StatusWord.NO_ERROR) {
                return ApduResult(response.data)
            } else {
                statusHandler(status)
                return ApduResult(response.data)
            }
        } catch (e: Exception) {
            // Any exception other than ApduException gives a null status word. For example, an
            // IOException returns FILE_NOT_FOUND bytes and reports UNKNOWN to storage.
            val statusWord: StatusWord? = (e as? ApduException)?.statusWord()
            val statusWordBytes = statusWord?.toBytes() ?: StatusWord.FILE_NOT_FOUND.toBytes()
            storage.clearPending()
            statusHandler(statusWord ?: StatusWord.UNKNOWN)
            return ApduResult(statusWordBytes)
        }
    }

    override fun close() {
        storage.clearPending()
        // If no exchange has happened yet, this creates the core just to close it.
        core.close()
        storage.peekSavedHandle()?.also {
            storage.removeChannel(apduChannel)
            storage.dispatcher.post(it)
        }
    }

    override fun isSessionOpen() = core.isOpen

    override fun process(command: ApduCommand): ApduResult {
        val bytes = command.toBytes()
        return transceive(bytes)
    }
}
