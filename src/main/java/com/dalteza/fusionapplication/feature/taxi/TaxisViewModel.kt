/*
 * Fetches taxi stand data from TaxiApiRepository and turns each stand into a TaxiStandAdapterItem,
 * publishing the result as a Resource in stateLiveData. A stand's status comes first from its
 * status text and otherwise from its color, and its timestamp becomes an "updated at" text via
 * DateFormats and a string resource. Each item's click handler publishes that stand's stream URL
 * through urlLiveData.
 */
package com.dalteza.fusionapplication.feature.taxi

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.taxi.TaxiDataModel
import com.dalteza.fusionapplication.data.repository.TaxiApiRepository
import com.dalteza.fusionapplication.feature.taxi.model.StationStatus
import com.dalteza.fusionapplication.feature.taxi.model.TaxiStandAdapterItem
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import kotlinx.coroutines.launch
import java.util.Date

class TaxisViewModel @ViewModelInject constructor(
    val repository: TaxiApiRepository,
    private val resources: ResourceProvider,
    private val dateFormats: DateFormats
) : ViewModel() {

    private val _stateLiveData = MutableLiveData<Resource<List<TaxiStandAdapterItem>>>()
    val stateLiveData: LiveData<Resource<List<TaxiStandAdapterItem>>> get() = _stateLiveData

    private val _urlLiveData = MutableLiveData<String>()
    val urlLiveData: LiveData<String> get() = _urlLiveData

    /**
     * Status text wins over color and is compared ignoring case, so "Road_Closure" with color
     * "green" gives OFFLINE; color is compared case-sensitively, so "Green" also falls to OFFLINE.
     */
    private fun toStationStatus(model: TaxiDataModel): StationStatus {
        if (model.status.equals("out_of_service", ignoreCase = true)) {
            return StationStatus.OFFLINE
        } else if (model.status.equals("road_closure", ignoreCase = true)) {
            return StationStatus.OFFLINE
        }

        return when (model.color) {
            "green" -> StationStatus.IDLE
            "yellow" -> StationStatus.BUSY
            "red" -> StationStatus.VERY_BUSY
            else -> StationStatus.OFFLINE
        }
    }

    private fun toAdapterItem(model: TaxiDataModel) =
        TaxiStandAdapterItem(
            stationId = model.markerId,
            imageUrl = model.imageUrl,
            stationStatus = toStationStatus(model),
            fontStandId = model.name,
            address = model.address,
            lastUpdate = if (model.timestamp > 0) {
                // The timestamp goes to Date as milliseconds since the epoch.
                resources.getFormattedString(R.string.taxi_updated_at, DateTimeUtil.convertToShortDateAndTime(Date(model.timestamp), dateFormats))
            } else {
                // A timestamp of zero or below yields no update text.
                null
            },
            availableTaxis = model.taxiCountDescription,
            peopleWaitingText = model.peopleCountDescription,
            onClick = { _urlLiveData.value = model.streamUrl }
        )

    /**
     * With refresh true, no Loading is emitted, so the fragment keeps its list until the new
     * result replaces it.
     */
    fun fetchTaxiStands(refresh: Boolean = false) {
        if (!refresh) {
            _stateLiveData.value = Resource.Loading()
        }
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so setting value directly here is allowed.
            _stateLiveData.value = when (val response = repository.awaitRefresh()) {
                is Success -> {
                    val data = response.value as List<TaxiDataModel>?

                    if (data != null) {
                        Resource.Success(data.map(::toAdapterItem))
                    } else {
                        // A success with no list is reported as a failure with an empty Throwable.
                        Resource.Failure(Throwable())
                    }
                }
                is Failure -> Resource.Failure(Throwable((response.reason as ErrorResponse).message))
            }
        }
    }
}
