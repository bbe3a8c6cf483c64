/*
 * Turns repository callbacks into Resource states on a LiveData that the dialog observes. Each
 * upload sets Loading, then Success with the returned file ids, or Failure with the error message.
 */
package com.dalteza.fusionapplication.feature.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.upload.FileResponse

/**
 * Upload view model
 */
class UploadViewModel(private val repository: UploadRepository) : ViewModel() {

    private val stateLiveData = MutableLiveData<Resource<List<Long>>>()

    fun getState(): LiveData<Resource<List<Long>>> = stateLiveData

    fun uploadImages(data: List<ByteArray>) {
        // Loading is published before the request, so observers see the in-progress state first.
        stateLiveData.value = Resource.Loading()

        repository.sendUploadRequest(data, object:ResponseCallback<FileResponse>{
            override fun onError(error: ErrorResponse) {
                stateLiveData.value = Resource.Failure(Throwable(error.message))
            }

            override fun onSuccess(response: FileResponse?) {
                // A null response or file list becomes an empty id list, not a Failure.
                stateLiveData.value = Resource.Success(response?.files?.map{ it.id } ?: listOf())
            }
        })
    }

    fun cancelUpload() {
        repository.logUploadEvent()
    }
}
