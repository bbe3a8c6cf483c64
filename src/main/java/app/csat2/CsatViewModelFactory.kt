/*
 * Builds CsatViewModel instances for a ViewModelProvider, giving each one the CSAT question
 * response and a repository, which defaults to a new CsatRepository when none is passed.
 */
package app.csat2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.repository.CsatRepository
import com.dalteza.fusionapplication.feature.csat.CsatViewModel

class CsatViewModelFactory(
    private val csatQuestionResponse: CsatQuestionResponse,
    private val repository: CsatRepository = CsatRepository()
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches requests for any supertype of CsatViewModel; any other
        // requested class throws.
        return if (modelClass.isAssignableFrom(CsatViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            CsatViewModel(csatQuestionResponse, repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
