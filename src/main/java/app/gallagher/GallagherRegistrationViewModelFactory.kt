/*
 * Creates the registration ViewModel with the resource wrapper it needs, for use with
 * ViewModelProvider. Asking for any other class throws IllegalArgumentException.
 */
package app.gallagher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationViewModel

class GallagherRegistrationViewModelFactory(
    private val resourceWrapper: ResourceWrapper
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(GallagherRegistrationViewModel::class.java)) {
            // The unchecked cast holds because isAssignableFrom was checked first.
            GallagherRegistrationViewModel(resourceWrapper) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
