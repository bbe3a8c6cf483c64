/*
 * Creates EventScanViewModel for ViewModelProvider from the three dependencies given to the
 * constructor. Each call builds a new instance, and the provider decides whether to reuse it.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.repository.EventRepository
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModel

/**
 * Builds the event scan screens' EventScanViewModel from the repository, the resources and the
 * signed-in user; any other requested class throws IllegalArgumentException.
 */
class EventScanViewModelFactory(
    private val repository: EventRepository,
    private val resources: ResourceProviderImpl,
    private val userModel: UserModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts EventScanViewModel or any of its supertypes, such as ViewModel
        // itself, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(EventScanViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EventScanViewModel(repository, resources, userModel) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
