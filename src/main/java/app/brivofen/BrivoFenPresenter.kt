/*
 * Builds a cost request from the form payload and sends it through the interactor. As that
 * interactor's view, it turns the answer into UI steps: it hides the loader, then either opens
 * checkout with the cost and the stored payload or shows a generic error.
 */
package app.brivofen

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.london.fenchurch.R

class BrivoFenPresenter(
    private val display: BrivoFenDisplay,
    private val interactor: BrivoFenCostPresenter
) : BasePresenter(), BrivoFenView {
    /**
     * Stored by requestCost so onCostLoaded can pass it to checkout. Each later request replaces
     * it.
     */
    private var payload: Map<String, Any?> = LinkedHashMap()

    override fun onCostLoaded(brivoFenCostItem: BrivoFenCostItem) {
        display.hideLoading()
        display.presentCheckoutScreen(brivoFenCostItem, payload)
    }

    override fun onCostError() {
        display.hideLoading()
        display.showError(R.string.generic_error_message)
    }

    fun requestCost(payLoadData: Map<String, Any?>) {
        this.payload = payLoadData
        val request = BrivoFenCostRequest()
        request.orderType = BrivoFenCostRequest.EVENT_REQUEST
        // These casts throw if capture_fields or session_time is absent or of another type.
        // eventid and sessionid may be absent and become null.
        request.captureFields = payLoadData.get("capture_fields") as ArrayList<CaptureFieldsModel>
        request.eventId = payLoadData["eventid"] as String?
        request.sessionId = payLoadData["sessionid"] as String?
        request.sessionTime = payLoadData["session_time"] as String
        interactor.fetchCost(request)
    }

}
