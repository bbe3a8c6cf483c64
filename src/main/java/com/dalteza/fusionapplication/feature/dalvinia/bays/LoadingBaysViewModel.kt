/*
 * Loads every DalviNia bay from the repository and exposes the list as LiveData for a screen,
 * together with the bay the user picked. fetchLoadingBays posts Loading, then fetches in
 * viewModelScope. It maps each response into an adapter item, or wraps the error message in a
 * Failure. Each item carries a click callback that publishes its source response through
 * selectedBay.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.dalvinia.DalviNiaResponse
import com.dalteza.fusionapplication.data.repository.DalviNiaRepository
import com.dalteza.fusionapplication.feature.dalvinia.bays.model.DalviNiaAdapterItem
import kotlinx.coroutines.launch
import app.network.ErrorResponse
import app.network.Resource

class LoadingBaysViewModel(
    val repository: DalviNiaRepository,
    private val resourceWrapper: ResourceProvider,
    private val dateFormats: DateFormats
) : ViewModel() {

    private var _loadingBaysState = MutableLiveData<Resource<List<DalviNiaAdapterItem>>>()
    val loadingBaysState: LiveData<Resource<List<DalviNiaAdapterItem>>>
        get() = _loadingBaysState

    private var _selectedBay = MutableLiveData<DalviNiaResponse>()
    val selectedBay: LiveData<DalviNiaResponse>
        get() = _selectedBay

    fun fetchLoadingBays() {
        // Loading is set before launching, so observers always see it ahead of the Success or
        // Failure.
        _loadingBaysState.value = Resource.Loading()
        viewModelScope.launch {
            val result = repository.fetchAll()
            _loadingBaysState.value = when(result) {
                is Success -> Resource.Success((result.value as List<DalviNiaResponse>).map { dalviNiaResponse -> createAdapterItem(dalviNiaResponse) })
                is Failure -> Resource.Failure(Throwable((result.reason as ErrorResponse).message))
            }
        }
    }

    private fun createAdapterItem(
        dalviNiaResponse: DalviNiaResponse
    ): DalviNiaAdapterItem {
        return DalviNiaAdapterItem(
            id = dalviNiaResponse.id,
            name = dalviNiaResponse.name,
            address = dalviNiaResponse.address,
            isAvailable = dalviNiaResponse.isAvailable && dalviNiaResponse.withinOpeningHours,
            enabledIconResId = dalviNiaResponse.image,
            openingHoursText = dalviNiaResponse.determineOpeningHoursText(resourceWrapper, dateFormats)
        ) {
            // The trailing lambda is the item's click action; it publishes the whole response, not
            // the adapter item, so observers get every response field.
            _selectedBay.value = dalviNiaResponse
        }
    }
}
