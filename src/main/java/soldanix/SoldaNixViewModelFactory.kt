package soldanix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository
import com.dalteza.fusionapplication.feature.sharedspace.soldanix.SoldaNixViewModel

class SoldaNixViewModelFactory(
    private val repository: SharedSpaceRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only SoldaNixViewModel or one of its supertypes is served; any other requested class
        // fails here instead of receiving an unrelated instance.
        if (modelClass.isAssignableFrom(SoldaNixViewModel::class.java)) {
            return SoldaNixViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
