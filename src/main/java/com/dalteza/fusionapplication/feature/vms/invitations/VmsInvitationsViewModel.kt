/*
 * Holds the visitor-management screen state by fetching the invitation list and the visitor
 * settings through separate repository callbacks and combining them into one VmsInfo inside the
 * info LiveData. Each loader first posts Loading with whatever is cached so far, then updates its
 * cached field and posts Success or Failure. Invitations reach Success whether or not settings are
 * cached, but settings reach Success only once invitations are cached, so the two loads can finish
 * in either order. Tapping an invitation row publishes the matching Invite through selectedInvite.
 */
package com.dalteza.fusionapplication.feature.vms.invitations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.vms.InvitationsResponse
import com.dalteza.fusionapplication.data.model.response.vms.Invite
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings
import com.dalteza.fusionapplication.data.repository.SyncRepository
import com.london.fenchurch.R
import app.invitation.InvitationAdapterItem
import app.network.ErrorResponse
import app.network.Resource
import vms.VisitTypeFormatter

class VmsInvitationsViewModel(
    private val repository: SyncRepository,
    private val resources: ResourceProvider
) : ViewModel() {

    /**
     * Cached mapped rows; null until the first successful invitations response, and non-null
     * afterwards because of orEmpty.
     */
    private var invitations: List<InvitationAdapterItem>? = null
        set(value) {
            field = value
        }
    private var visitorSettings: VisitorSettings? = null
        set(value) {
            field = value
        }
    /**
     * The mutable holders stay private and are exposed read-only below, so only this class posts
     * state.
     */
    private val infoState: MutableLiveData<Resource<VmsInfo>> = MutableLiveData<Resource<VmsInfo>>()
    private val selectedInviteState: MutableLiveData<Invite> = MutableLiveData<Invite>()
    val selectedInvite: LiveData<Invite> get() = selectedInviteState
    val info: LiveData<Resource<VmsInfo>> get() = infoState

    /**
     * Posting Loading with the current cache lets a reload keep the old rows and settings visible
     * until the response replaces them.
     */
    fun loadInvitations() {
        infoState.value = Resource.Loading(VmsInfo(invitations, visitorSettings))
        repository.stopSync(object : ResponseCallback<InvitationsResponse?> {
            override fun onSuccess(response: InvitationsResponse?) {
                // A null response or a null invites list becomes an empty list, so Success is
                // still posted with no rows.
                invitations = response?.invites?.map {
                    // Each row joins date and time with ", " and passes the visitor count twice to
                    // the plural lookup, once to pick the plural form and once as the number
                    // shown, so 3 visitors gives the plural form reading 3. The click lambda
                    // receives the row id and looks up the Invite with the same id string in this
                    // same response.
                    InvitationAdapterItem(
                        id = it.id.toString(),
                        status = it.status,
                        startDate = it.startDate + ", " + it.startTime,
                        endDate = it.endDate + ", " + it.endTime,
                        visitType = VisitTypeFormatter.visitTypeLabel(it.visitType, resources),
                        numVisitors = resources.getPluralFormattedString(
                            R.plurals.vms_num_visitors,
                            it.visitors.size,
                            it.visitors.size
                        )
                    ) { id ->
                        selectedInviteState.value = response.invites?.first {
                            it.id.toString() == id
                        }
                    }
                }.orEmpty()
                infoState.value = Resource.Success(VmsInfo(invitations, visitorSettings))
            }

            override fun onError(errorResponse: ErrorResponse) {
                // The cached info is not carried into Failure, so observers get only the error
                // message.
                infoState.value = Resource.Failure(Throwable(errorResponse.message))
            }

        })
    }

    fun loadVisitorSettings() {
        infoState.value = Resource.Loading(VmsInfo(invitations, visitorSettings))
        repository.startSync(object : ResponseCallback<VisitorSettings?> {
            override fun onSuccess(settings: VisitorSettings?) {
                visitorSettings = settings
                // With settings and cached invitations the result is Success; with settings alone
                // it stays Loading until loadInvitations posts Success; a null settings gives
                // Failure even when invitations are cached.
                infoState.value = if (settings != null && invitations != null) {
                    Resource.Success(VmsInfo(invitations, settings))
                } else if (settings != null && invitations == null) {
                    // Settings arrived before the invitations; still waiting for them
                    Resource.Loading(VmsInfo(invitations, settings))
                } else {
                    Resource.Failure(Throwable("Visitor Settings was null"))
                }
            }

            override fun onError(errorResponse: ErrorResponse) {
                infoState.value = Resource.Failure(Throwable(errorResponse.message))
            }

        })
    }


    data class VmsInfo(
        val invitations: List<InvitationAdapterItem>?,
        val settings: VisitorSettings?
    )
}
