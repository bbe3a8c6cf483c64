/*
 * Builds OrderTippingViewModel from the two repositories, preferences and resource provider it is
 * given, so the ViewModelProvider can create the view model with those dependencies.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository

class OrderTippingViewModelFactory (private val orderingRepository: OrderingRepository,
                                    private val paymentRepository: PaymentRepository,
                                    private val sharedPrefWrapper: AppPreferences,
                                    private val resourceWrapper: ResourceProviderImpl
)  : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts OrderTippingViewModel and any class it extends, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(OrderTippingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OrderTippingViewModel(orderingRepository, paymentRepository, sharedPrefWrapper, resourceWrapper) as T
        }

        // Any other requested class is refused.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
