/*
 * Shows the proxy check screen and sends the user on to another screen depending on whether the
 * proxy user check succeeds. The fragment subscribes to the view model's state in onCreate and
 * starts the check only when a network is available. Each state update then goes through
 * handleState. A primary result opens the proxy cards screen, a secondary result opens
 * registration, any failure opens the request-access screen, and loading toggles the progress
 * indicator.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.network.Resource
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.mobileaccess.requestaccess.MobileAccessRequestAccessFragment
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationFragment
import com.dalteza.fusionapplication.utility.AppUiUtils.runIfNetworkAvailable
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class ProxyCheckUserFragment : Hilt_ProxyCheckUserFragment() {

    /**
     * Scoped to this fragment, so the check's state and retry count survive configuration changes
     * but not leaving the screen.
     */
    val viewModel: ProxyCheckUserViewModel by viewModels()

    companion object {
        fun newInstance() = ProxyCheckUserFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_proxy_check_user, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed before checkUser runs so the Loading value set at the start of the check is
        // not missed. LiveData hands over only the latest value once the fragment is started.
        viewModel.state.observe(this) {
            handleState(it)
        }
        // With no network the check never starts, so state stays unset and no navigation happens.
        runIfNetworkAvailable(requireActivity()) {
            viewModel.checkUser()
        }
    }


    /**
     * Hides the loading indicator on every terminal outcome, then navigates; Loading only shows
     * it.
     */
    private fun handleState(resource: Resource<ProxyCheckUserViewModel.AuthState>) {
        when (resource) {
            is Resource.Success -> {
                hideLoading()
                // AuthState is sealed with exactly the two objects below, so these branches cover
                // every success value.
                when (resource.data) {
                    ProxyCheckUserPrimaryState -> {
                        ProxyCardsFragment.newInstance().display(requireActivity(), false)
                    }
                    ProxyCheckUserSecondaryState -> {
                        ProxyRegistrationFragment.create().display(requireActivity(), false)

                    }
                }
            }
            is Resource.Loading -> {
                showLoading()
            }

            is Resource.Failure -> {
                hideLoading()
                Timber.e(resource.throwable)
                // This one target serves every failure: a non-user, a repository error, and a
                // failed or exhausted authentication.
                MobileAccessRequestAccessFragment.newInstance("requestProxyAccess")
                    .display(requireActivity(), false)
            }
        }
    }

}
