/*
 * Checks an event date and code, asks the repository for the matching event, then sends a user key
 * against that event and publishes the outcome. eventName receives the event's name when the
 * attempt returns an event, while scanResult carries loading states, input failures and the final
 * key result. Calls must come in order: sendUserKey reads the lateinit event, which only a
 * successful submitEventAttempt sets, so calling it first throws
 * UninitializedPropertyAccessException.
 */
package com.dalteza.fusionapplication.feature.scanservice.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse
import com.dalteza.fusionapplication.data.model.response.events.SendUserKeyResponse
import com.dalteza.fusionapplication.data.repository.EventRepository
import com.london.fenchurch.R

class EventScanViewModel(private val repository: EventRepository, val resources: ResourceProviderImpl, private val userModel: UserModel) :ViewModel() {
    private val _eventName = MutableLiveData<String>()
    val eventName: LiveData<String> get() = _eventName

    private val _scanResult = MutableLiveData<Resource<AfterScanModel>>()
    val scanResult: LiveData<Resource<AfterScanModel>> get() = _scanResult

     /**
      * Set only when the attempt response is non-null; sendUserKey reads its ids and date and
      * attaches it to every key result, success or failure.
      */
     lateinit var event: EventAttemptResponse

    /**
     * Checks run in order (blank date, then blank code, then a code length other than exactly 10)
     * and stop at the first failure, e.g. code "12345" gives the code-limit message; only input
     * that passes all three posts Loading and reaches the repository.
     */
    fun submitEventAttempt(date: String, code: String) {

        if (date.isBlank()) {
            _scanResult.value = Resource.Failure(Throwable(resources.getString(R.string.toast_event_date)))
        }
        else  if (code.isBlank()) {
            _scanResult.value = Resource.Failure(Throwable(resources.getString(R.string.toast_event_code)))
        }
        else if (code.length != 10)
        {
            _scanResult.value = Resource.Failure(Throwable(resources.getString(R.string.toast_event_code_limit)))
        }

        else {
            _scanResult.value = Resource.Loading<AfterScanModel>()
            repository.attemptEvent(date, code, userModel.buildingID, object:ResponseCallback<EventAttemptResponse>{

                // A returned event changes only eventName; scanResult keeps whatever was posted
                // before the call.
                override fun onSuccess(data: EventAttemptResponse?)
                {
                    val eventAttemptResponse = data
                    if(eventAttemptResponse != null) {
                        event = eventAttemptResponse!!
                        _eventName.value = event.eventName
                    }else
                    {
                        _scanResult.value =  Resource.Failure(Throwable(resources.getString(R.string.toast_no_event)))
                    }


                }

                override fun onError(errorResponse: ErrorResponse) {
                    _scanResult.value = Resource.Failure(Throwable(errorResponse.message))
                }

            })
        }
    }

    fun sendUserKey(userKey: String) {

        _scanResult.value = Resource.Loading<AfterScanModel>()
        // The key is sent with the user's building id plus the event time id, event id, tenant id
        // and date from the stored event.
        repository.sendUserKey(userKey, userModel.buildingID, event.eventtimeid, event.eventid, event.tenantid, event.date, object: ResponseCallback<SendUserKeyResponse>{

            override fun onSuccess(data: SendUserKeyResponse?)
            {
                var response = data

                if (response != null)
                {

                    // Both conditions must hold: status "success" and scanSuccessful "1"; for
                    // example, status "success" with scanSuccessful "0" falls to the else branch
                    // and reports the server's msg.
                    if (response?.status == "success" && response.scanSuccessful == "1")
                    {
                        val model = AfterScanModel(response.userKeyData?.fullName, response.userKeyData?.company, response.userKeyData?.imageUrl, event, response.userKeyData?.customFieldList)
                        _scanResult.value = Resource.Success(model)
                    }
                    else
                    {
                        var error = SendUserKeyError(response.msg, event)
                        _scanResult.value = Resource.Failure( error)
                    }
                }
                else
                {
                    // A null body has no server message, so the generic error string is used,
                    // still paired with the event.
                    var error = SendUserKeyError(resources.getString(R.string.error), event)
                    _scanResult.value = Resource.Failure(error)
                }

            }

            override fun onError(errorResponse: ErrorResponse) {
                var error = SendUserKeyError(errorResponse.message, event)
                _scanResult.value = Resource.Failure(error)
            }

        })

    }


}
