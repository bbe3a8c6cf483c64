/*
 * Builds GallagherCredentialsViewModel for ViewModelProvider, passing in the resource and context
 * wrappers given to the factory.
 */
package gallagher2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsViewModel

class GallagherCredentialsViewModelFactory(
    private val resourceWrapper: ResourceWrapper,
    private val contextWrapper: AppContextHolder
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when ViewModel or another supertype of
        // GallagherCredentialsViewModel is requested, so those requests get this class too.
        if (modelClass.isAssignableFrom(GallagherCredentialsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GallagherCredentialsViewModel(resourceWrapper, contextWrapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
