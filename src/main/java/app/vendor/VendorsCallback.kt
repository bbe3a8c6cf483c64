/*
 * Does the same for the building's vendor list. Success data is cast to a nullable Vendors and
 * sent to the interactor's current view, while errors are logged and their message is passed to
 * onVendorError.
 */
package app.vendor

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.Vendors
import timber.log.Timber

class VendorsCallback constructor(private val interactor: VendorInteractor) : ResponseCallback<Any?> {

    override fun onSuccess(data: Any?) {
        handleVendors(data as Vendors?)
    }

    override fun onError(errorResponse: ErrorResponse) {
        Timber.d(errorResponse.message)
        interactor.getView()?.onVendorError(errorResponse.message)
    }

    fun handleVendors(data: Vendors?) {
        interactor.getView()?.onVendorsLoaded(data)
    }
}
