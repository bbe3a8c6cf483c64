/*
 * Drives the concierge confirmation screen through two LiveData streams. The state stream carries
 * Loading, a Failure or the ServiceDetails to display, and the result stream carries the completed
 * scan once a submission finishes. showConfirmation builds the screen content synchronously from a
 * ScanConfirmationModel and picks checkout or return wording from its service state. submitService
 * chains a put call with a get call, and ScanConfirmationCallback writes the final outcome back
 * into the internal mutable fields.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.request.qrscan.GetScanServiceRequest
import com.dalteza.fusionapplication.data.model.request.qrscan.PutServiceRequest
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository
import com.dalteza.fusionapplication.feature.scanservice.ServiceState
import com.dalteza.fusionapplication.feature.scanservice.complete.ScanCompleteModel
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model.ScanConfirmationModel
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import servicerequest.ServiceDetails
import servicerequest.ServiceRequest
import java.util.Locale

class ScanConfirmationViewModel(
    private val repository: ServiceRequestRepository,
    private val dateFormats: DateFormats,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Internal rather than private, so ScanConfirmationCallback can post a Failure here.
     */
    internal val mutableState = MutableLiveData<Resource<ServiceDetails>>()
    val state: LiveData<Resource<ServiceDetails>>
        get() = mutableState

    /**
     * Written only by ScanConfirmationCallback when the get response is non-null, and a success
     * there leaves state unchanged.
     */
    internal val mutableResult = MutableLiveData<ScanCompleteModel>()
    val result: LiveData<ScanCompleteModel>
        get() = mutableResult


    fun submitService(scanServiceResponse: ScanServiceResponse, hash: String, password: String) {
        // Loading is posted before the put call, and either call's error later replaces it with a
        // Failure.
        mutableState.value = Resource.Loading()

        val putServiceRequest = PutServiceRequest(
            scanServiceResponse.id,
            hash,
            password
        )

        repository.putServiceRequest(putServiceRequest,
            object : ResponseCallback<PutServiceResponse> {
                override fun onSuccess(value: PutServiceResponse?) {
                    // A null put response makes no get request and posts nothing further.
                    value?.let {
                        // The get request is keyed by the id the server returned and reuses the
                        // put request's hash and password.
                        repository.getServiceRequest(
                            GetScanServiceRequest(
                                it.serviceRequestId,
                                putServiceRequest.hash,
                                putServiceRequest.password
                            ),
                            ScanConfirmationCallback(this@ScanConfirmationViewModel, scanServiceResponse, it)
                        )
                    }
                }

                override fun onError(errorResponse: ErrorResponse) {
                    mutableState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    fun showConfirmation(scanConfirmationModel: ScanConfirmationModel) {
        mutableState.value = Resource.Loading()
        // NEW selects the checkout title and any other state selects the return title, and the
        // button text below follows the same rule.
        val title = if (scanConfirmationModel.serviceState == ServiceState.NEW)
            resourceProvider.getString(R.string.checkout_status_title) else
            resourceProvider.getString(R.string.return_status_title)

        // The dateTime is read as US-locale "yyyy-MM-dd HH:mm:ss" and rewritten in the configured
        // date-time format for the default locale. A null conversion result becomes an empty
        // string.
        val serviceRequest = ServiceRequest(
            scanConfirmationModel.requestName,
            resourceProvider.getString(R.string.status_request),
            DateTimeUtil.convertBetweenDateFormat(scanConfirmationModel.dateTime, "yyyy-MM-dd HH:mm:ss",
                Locale.US, DateTimeUtil.getDateTimeFormat(dateFormats), Locale.getDefault()).orEmpty()
        )

        val serviceDetails = ServiceDetails(
            scanConfirmationModel.customerName,
            scanConfirmationModel.companyName,
            scanConfirmationModel.imageUrl,
            title,
            serviceRequest,
            scanConfirmationModel.friendlyAliases.orEmpty(),
            scanConfirmationModel.checkedOutServices.map {
                // Each checked-out service becomes a display item that uses the same date formats
                // and string resources.
                it.toServiceItem(
                    dateFormats,
                    resourceProvider
                )
            },
            if (scanConfirmationModel.serviceState == ServiceState.NEW)
                resourceProvider.getString(R.string.checkout_btn) else
                resourceProvider.getString(R.string.return_btn)
        )

        // Loading and then Success are both set within this one synchronous call.
        mutableState.value = Resource.Success(serviceDetails)
    }
}
