package com.dalteza.fusionapplication.data.model.response.vms

import com.google.gson.annotations.SerializedName

/** Reply of acxGetInvites. */
data class InvitationsResponse(@SerializedName("invites") val invites: List<Invite>? = null)
