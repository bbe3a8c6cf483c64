/*
 * Starts vendor requests on the ordering repository and hands each request a new callback bound to
 * this interactor, so results go to whichever view is set when the response arrives.
 */
package app.vendor

import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.repository.OrderingRepository

class VendorInteractor constructor(private val orderingRepository: OrderingRepository) :
    BaseInteractor() {

    /**
     * Null until setView is called; while it is null, callbacks drop their results.
     */
    private var view: VendorInteractorOutput? = null

    fun getView(): VendorInteractorOutput? {
        return view
    }

    fun setView(view: VendorInteractorOutput?) {
        this.view = view
    }

    fun loadVendor(vendorId: String) {
        orderingRepository.getVendor(vendorId, VendorCallback(this))
    }

    fun loadVendorsForBuilding(buildingId: String, code: String?) {
        orderingRepository.getVendors(buildingId, code, VendorsCallback(this))
    }
}
