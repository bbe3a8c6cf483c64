/*
 * Reports a cost result to the presenter's current view. A non-null response is mapped and passed
 * to onCostLoaded, while a null response or any error calls onCostError. When no view is set,
 * nothing happens.
 */
package app.brivofen

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse

class BrivoFenCostCallback internal constructor(private val owner: BrivoFenCostPresenter) : ResponseCallback<BrivoFenCostResponse?> {
    override fun onSuccess(response: BrivoFenCostResponse?) {
        owner.getView()?.let {
            if (response != null) {
                it.onCostLoaded(response.mapDataToBrivoFenCost())
            } else {
                it.onCostError()
            }
        }

    }

    override fun onError(errorResponse: ErrorResponse) {
        owner.getView()?.onCostError()
    }
}
