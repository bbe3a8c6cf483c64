/*
 * Lets a ViewModelProvider build OrderConfirmationViewModel with a repository supplied from
 * outside, because the default factory only handles no-argument constructors.
 */
package com.dalteza.fusionapplication.feature.ordering.orderconfirmation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.repository.OrderingRepository

class OrderConfirmationViewModelFactory(
    private val repository: OrderingRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of OrderConfirmationViewModel;
        // any other class throws.
        if (modelClass.isAssignableFrom(OrderConfirmationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OrderConfirmationViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
