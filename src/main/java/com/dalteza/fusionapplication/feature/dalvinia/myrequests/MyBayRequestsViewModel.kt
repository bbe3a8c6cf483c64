/*
 * Turns the user's bay requests from DalviNiaRepository into LiveData states for a screen.
 * fetchMyRequests sets Loading, then fetches the current requests in viewModelScope and maps each
 * BayRequest to a BayRequestAdapterItem through createItem. Each row's callbacks push its
 * BayRequest into selectedEvent or actionEvent. The screen may then call cancelRequest, whose
 * outcome arrives on cancelResult.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalvinia.BayRequestAdapterItem
import app.network.ErrorResponse
import app.network.Resource
import app.text.deliverOnce
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.dalteza.fusionapplication.data.model.response.dalvinia.MyBayRequestsResponse
import com.dalteza.fusionapplication.data.repository.DalviNiaRepository
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import kotlinx.coroutines.launch
import java.util.Locale

class MyBayRequestsViewModel(
    val repository: DalviNiaRepository,
    private val resourceWrapper: ResourceProvider,
    private val dateFormats: DateFormats
) : ViewModel() {

    /**
     * Emits Loading, then either the mapped rows or a Failure. A null or empty list also arrives
     * as a Failure.
     */
    private val _requestsState = MutableLiveData<Resource<List<BayRequestAdapterItem>>>()
    val requestsState: LiveData<Resource<List<BayRequestAdapterItem>>> get() = _requestsState

    /**
     * Both tap events are set back to null once delivered, so a screen rebuilt later is not sent
     * the same tap again.
     */
    private val _selectedEvent = MutableLiveData<BayRequest?>()
    val selectedEvent: LiveData<BayRequest?> get() = _selectedEvent

    private val _actionEvent = MutableLiveData<BayRequest?>()
    val actionEvent: LiveData<BayRequest?> get() = _actionEvent

    /**
     * On success this holds the same BayRequest that was passed to cancelRequest, not data
     * returned by the repository.
     */
    private val _cancelResult = MutableLiveData<Resource<BayRequest>>()
    val cancelResult: LiveData<Resource<BayRequest>> get() = _cancelResult

    /**
     * Builds one row from a request. The date is parsed as yyyy-MM-dd in Locale.US and shown in
     * the configured day format and the default locale, or as an empty string if the conversion
     * returns null. The arrival time is parsed as HH:mm:ss in the same way and placed in the
     * arrival-from text. Hours are turned into minutes, so 2 hours gives 120.
     */
    private fun createItem(item: BayRequest): BayRequestAdapterItem =
        BayRequestAdapterItem(
            itemId = item.id.toString(),
            imageUrl = item.dalviNia.image,
            name = item.dalviNia.name,
            address = item.dalviNia.address,
            requestStatus = item.status,
            bookingId = resourceWrapper.getFormattedString(
                R.string.loading_bay_booking_id,
                item.id
            ),
            bookingDate = DateTimeUtil.convertBetweenDateFormat(
                item.date,
                "yyyy-MM-dd", Locale.US,
                DateTimeUtil.getDayFormat(dateFormats),
                Locale.getDefault()
            ).orEmpty(),
            bookingTime = resourceWrapper.getFormattedString(
                R.string.loading_bay_arrival_from,
                DateTimeUtil.convertBetweenDateFormat(
                    item.arrivalTime,
                    "HH:mm:ss", Locale.US,
                    DateTimeUtil.getTimeFormat(dateFormats),
                    Locale.getDefault()
                )
            ),
            isCancellationAllowed = item.isCancellationAllowed,
            cancellationWithin = item.cancellationWithinHours * 60, // the row formats minutes
            onViewDetails = {
                _selectedEvent.deliverOnce(item)
            },
            onCancel = {
                _actionEvent.deliverOnce(item)
            }
        )

    /**
     * Cancel the request
     */
    fun cancelRequest(item: BayRequest) {
        // Loading is set before the coroutine starts, so observers see it before any result.
        _cancelResult.value = Resource.Loading()
        viewModelScope.launch {
            // The failure reason is cast to ErrorResponse, so it must be that type; its message
            // becomes the Throwable's message.
            _cancelResult.value = when (val result = repository.fetchById(item.id)) {
                is Success -> Resource.Success(item)
                is Failure -> Resource.Failure(Throwable((result.reason as ErrorResponse).message))
            }
        }
    }

    /**
     * Fetch current requests
     */
    fun fetchMyRequests() {
        _requestsState.value = Resource.Loading()
        viewModelScope.launch {
            _requestsState.value = when (val result = repository.fetchCurrent()) {
                is Success -> {
                    // A successful value is cast to MyBayRequestsResponse, so fetchCurrent must
                    // return that type.
                    val requests = (result.value as MyBayRequestsResponse).requests
                    // Null and empty lists both end as a Failure with the message No Data, so the
                    // screen never gets a Success with zero rows.
                    if (requests.isNullOrEmpty()) {
                        Resource.Failure(Throwable("No Data"))
                    } else {
                        // Each request becomes one row, in the same order.
                        Resource.Success(requests.map(::createItem))
                    }
                }
                is Failure -> Resource.Failure(Throwable((result.reason as ErrorResponse).message))
            }
        }
    }
}
