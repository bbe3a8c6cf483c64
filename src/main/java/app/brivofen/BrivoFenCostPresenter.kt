/*
 * Starts the cost request through the repository and holds the view the callback reports to.
 * Results reach no one unless setView has been given a non-null view before the response arrives.
 */
package app.brivofen

import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository

class BrivoFenCostPresenter(private val repository: BrivoFenRepository) :
    BaseInteractor() {
    fun fetchCost(brivoFenCostRequest: BrivoFenCostRequest) {
        repository.getBrivoFenCost(brivoFenCostRequest, BrivoFenCostCallback(this@BrivoFenCostPresenter))
    }

    fun getView(): BrivoFenView? {
        return this.view
    }

    /**
     * Read by BrivoFenCostCallback when the response comes back.
     */
    private var view: BrivoFenView? = null
    fun setView(view: BrivoFenView?) {
        this.view = view
    }

}
