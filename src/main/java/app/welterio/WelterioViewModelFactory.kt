/*
 * Builds the welterio view model from the resource and context holders it is given, for use by a
 * ViewModelProvider.
 */
package app.welterio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.feature.welterio.WelterioViewModel

@Suppress("UNCHECKED_CAST")
class WelterioViewModelFactory(
    private val resourceWrapper: ResourceProviderImpl,
    private val contextWrapper: AppContextHolder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts WelterioViewModel's supertypes, such as ViewModel itself, and
        // those also get a WelterioViewModel.
        if (modelClass.isAssignableFrom(WelterioViewModel::class.java)) {
            // The cast is unchecked, which is why the warning is suppressed on the class.
            return WelterioViewModel(
                resourceWrapper,
                contextWrapper
            ) as T
        }
        // Any requested class that WelterioViewModel cannot be assigned to, such as an unrelated
        // view model, ends up here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
