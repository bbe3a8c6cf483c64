/*
 * Wraps repository booking calls in LiveData for a single booked space. Each public method starts
 * one callback request and writes its outcome into its own Resource stream: soldaNixState for the
 * looked-up booking, cancelState for cancelling and releaseState for the release call. The three
 * streams are independent, so a screen observes each one separately.
 */
package com.dalteza.fusionapplication.feature.sharedspace.soldanix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.request.sharedspace.CancelSpaceRequest
import com.dalteza.fusionapplication.data.model.response.sharedspace.BookedSpacesResponse
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository
import com.dalteza.fusionapplication.feature.sharedspace.bookings.SoldaNixItem

class SoldaNixViewModel(
  private val repository: SharedSpaceRepository
) : ViewModel() {

  private val _soldaNixState = MutableLiveData<Resource<SoldaNixItem>>()
  private val _cancelState = MutableLiveData<Resource<Unit>>()
  private val _releaseState = MutableLiveData<Resource<Unit>>()

  val soldaNixState: LiveData<Resource<SoldaNixItem>> = _soldaNixState
  val cancelState: LiveData<Resource<Unit>> = _cancelState
  val releaseState: LiveData<Resource<Unit>> = _releaseState

  fun cancelBooking(bookingId: String) {
    // Loading is posted before the request so observers can show progress; loadSoldaNix posts no
    // Loading state.
    _cancelState.value = Resource.Loading()
    repository.cancelSpaceBooking(CancelSpaceRequest(bookingId), object : ResponseCallback<Any> {
      override fun onSuccess(data: Any?) {
        _cancelState.value = Resource.Success(Unit)
      }

      override fun onError(errorResponse: ErrorResponse) {
        // Only the error message is carried over, wrapped in a new Throwable.
        _cancelState.value = Resource.Failure(Throwable(errorResponse.message))
      }
    })
  }

  fun loadSoldaNix(bookId: String) {
    repository.getMyBookings(object : ResponseCallback<BookedSpacesResponse> {
      override fun onSuccess(data: BookedSpacesResponse?) {
        // When the response is null or no item has the given bookId, the method returns and
        // soldaNixState keeps its previous value.
        val space = data?.mapToSoldaNixItemList()?.find { it.bookId == bookId } ?: return
        _soldaNixState.value = Resource.Success(space)
      }

      override fun onError(errorResponse: ErrorResponse) {
        _soldaNixState.value = Resource.Failure(Throwable(errorResponse.message))
      }
    })
  }

  fun releaseSpace(bookId: String) {
    _releaseState.value = Resource.Loading()
    // The bookId is passed straight to the repository; any successful response, whatever its body,
    // counts as Success(Unit).
    repository.openGallagherDoor(bookId, object : ResponseCallback<Any> {
      override fun onSuccess(data: Any?) {
        _releaseState.value = Resource.Success(Unit)
      }

      override fun onError(errorResponse: ErrorResponse) {
        _releaseState.value = Resource.Failure(Throwable(errorResponse.message))
      }
    })
  }
}
