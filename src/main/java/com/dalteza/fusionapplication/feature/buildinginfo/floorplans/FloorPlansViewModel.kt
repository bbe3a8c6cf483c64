/*
 * Loads floor plans from the repository and exposes them to observers as a Resource that goes from
 * Loading to either Success with display items or Failure. Only this class writes the backing
 * value; observers read it through the read-only plans property.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.floorplans

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import plans.PlanItem
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanType
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository

class FloorPlansViewModel(
    private val repository: FloorPlanRepository
) : ViewModel() {
    private val _plans = MutableLiveData<Resource<List<PlanItem>>>()
    val plans: LiveData<Resource<List<PlanItem>>> get() = _plans

    fun loadFloorPlans() {
        // Loading is published before the request starts, so observers can show progress until one
        // of the callbacks replaces it.
        _plans.value = Resource.Loading()
        repository.getFloorPlans(object : ResponseCallback<List<FloorPlanResponse>> {
            override fun onSuccess(data: List<FloorPlanResponse>?) {
                // Only default plans that have both a name and an image are shown
                val items = data
                    ?.filter { it.type == FloorPlanType.DEFAULT }
                    ?.mapNotNull { dto ->
                        val n = dto.name
                        val u = dto.imageurl
                        if (n != null && u != null) PlanItem(n, u) else null
                    }
                    ?: ArrayList<PlanItem>()

                // A null payload becomes an empty list, so a success with no data still reaches
                // observers as an empty Success rather than as a failure.
                _plans.value = Resource.Success(items)
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Only the error's message is kept, wrapped in a Throwable so Failure can carry
                // it.
                _plans.value = Resource.Failure(Throwable(errorResponse.message))
            }
        })
    }
}
