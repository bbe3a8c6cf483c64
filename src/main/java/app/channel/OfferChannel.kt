/*
 * Adds an offer path to BaseChannel: when the superclass offer reports failure, it falls back to
 * sendBuffered and retries until the element is taken or the channel reports closed. The four flag
 * overrides make the buffer never full and keep sending and receiving always allowed.
 */
package app.channel

import listener.RowClickListener

internal open class OfferChannel(
    clickListener: RowClickListener?
) : BaseChannel(clickListener) {

    protected override fun offerInternal(element: Any?): Any {
        // Loops because sendBuffered can return something that is neither null nor a ClosedResult,
        // and then the offer is tried again.
        while (true) {
            var result: Any? = super.offerInternal(element)
            when {
                result === ProductOptionsView.OFFER_SUCCESS -> return ProductOptionsView.OFFER_SUCCESS
                result === ProductOptionsView.OFFER_FAILED -> {
                    result = sendBuffered(element)
                    when {
                        result == null -> return ProductOptionsView.OFFER_SUCCESS
                        result is ClosedResult -> return result
                        else -> {
                            // try to offer again
                        }
                    }
                }
                result !is ClosedResult -> error("Invalid offerInternal result $result")
                else -> return result
            }
        }
    }

    protected final override val isBufferAlwaysFull: Boolean get() = false
    protected final override val isBufferFull: Boolean get() = false
    protected final override val isSendAllowed: Boolean get() = true
    protected final override val isReceiveAllowed: Boolean get() = true
}
