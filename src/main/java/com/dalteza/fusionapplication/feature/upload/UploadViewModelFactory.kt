/*
 * Lets ViewModelProviders build UploadViewModel with a given repository, since the view model has
 * no no-argument constructor.
 */
package com.dalteza.fusionapplication.feature.upload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * For VM injection
 */
class UploadViewModelFactory(private val repository: UploadRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UploadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UploadViewModel(repository) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
