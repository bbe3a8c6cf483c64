package com.dalteza.fusionapplication.data.model.response.proxy

import com.google.gson.annotations.SerializedName

/**
 * Whether the user has a Proxy building-access account, and the token to sign in to it (blank
 * when the user must sign in themselves).
 */
data class IsProxyUserResponse(
    @SerializedName("is_user") val isUser: Boolean,
    @SerializedName("token") val token: String
)
