/*
 * Starts a PIN reset through the repository and holds the listener that the response callback
 * reports to.
 */
package app.pinreset

import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.repository.DallanexRepository

class DallanexResetPinInteractor constructor(private val dallanexRepository: DallanexRepository) :
    BaseInteractor() {
    internal var listener: ResetPinResultListener? = null
    fun setListener(listener: ResetPinResultListener) {
        this.listener = listener
    }

    /**
     * Set the listener first, because results arriving while it is null are dropped.
     */
    fun requestPinReset() {
        dallanexRepository.getDallanexPin(ResetPinResponseCallback(this))
    }
}
