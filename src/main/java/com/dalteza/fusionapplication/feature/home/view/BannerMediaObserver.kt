/*
 * ViewModel holding the banner media UI state in LiveData. updateState sets the value, which must
 * happen on the main thread, and observers read it through getMediaState.
 */
package com.dalteza.fusionapplication.feature.home.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.common.consts.MediaUiState

class BannerMediaObserver : ViewModel() {
    private val mediaState = MutableLiveData<MediaUiState>()

    fun getMediaState(): MutableLiveData<MediaUiState> = mediaState

    fun updateState(state: MediaUiState) {
        mediaState.value = state
    }
}
