/*
 * Completes the second step of a service submission by turning the fetched service request into a
 * ScanCompleteModel on the confirmation view model's result. It merges the scanned service and
 * customer data with the request id from the put step and with the fetched state and timestamps.
 * Errors and null responses are written to the view model's state as a Failure instead.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation

import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse
import com.dalteza.fusionapplication.feature.scanservice.ServiceState
import com.dalteza.fusionapplication.feature.scanservice.complete.ScanCompleteModel

class ScanConfirmationCallback(
    private val viewModel: ScanConfirmationViewModel,
    private val scanServiceResponse: ScanServiceResponse,
    private val putServiceResponse: PutServiceResponse
) : ResponseCallback<ScanServiceResponse> {
    override fun onSuccess(value: ScanServiceResponse?) {
        handleResponse(value)
    }

    override fun onError(errorResponse: ErrorResponse) {
        // The get call failed, so the error message replaces the Loading state.
        viewModel.mutableState.value = Resource.Failure(Throwable(errorResponse.message))
    }

    private fun handleResponse(response: ScanServiceResponse?) {
        // A null response is reported as a failure, so the loading indicator is hidden.
        if (response == null) viewModel.mutableState.value = Resource.Failure(Throwable())
        response?.let {
            // Name, customer fields and avatar come from the scan, the id comes from the put step,
            // and the state, pickedAt and completedAt come from this response.
            viewModel.mutableResult.value = ScanCompleteModel(
                scanServiceResponse.service.name,
                scanServiceResponse.serviceData.customerName,
                scanServiceResponse.serviceData.customerCompany,
                ServiceState.getState(it.currentState),
                scanServiceResponse.avatar,
                putServiceResponse.serviceRequestId,
                it.pickedAt,
                it.completedAt
            )
        }
    }
}
