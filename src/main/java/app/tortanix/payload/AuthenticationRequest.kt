/*
 * Request body carrying an invite secret, which Gson serializes under the key InviteSecret.
 */
package app.tortanix.payload

import com.google.gson.annotations.SerializedName as JsonField

class AuthenticationRequest(
    @JsonField("InviteSecret")
    private val inviteSecret: String?
) {
    /**
     * Two requests are equal when their invite secrets are equal, including when both are null.
     * hashCode uses 0 for a null secret to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthenticationRequest) return false

        if (inviteSecret != other.inviteSecret) return false

        return true
    }

    override fun hashCode(): Int {
        return inviteSecret?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AuthenticationRequest(inviteSecret=$inviteSecret)"
    }
}
