/*
 * Models one policy that a user can accept or refuse. Its state is seeded from the server's status
 * text and then changed locally through setAccepted. Two policies are equal when their ids are
 * equal, whatever their acceptance.
 */
package com.dalteza.fusionapplication.data.policy;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.io.Serializable;
import java.util.Objects;

public class Policy implements Serializable {
    private static final String ACCEPTED = "accepted";
    private static final String REFUSED = "refused";

    public final String id;
    public final String link;
    public final boolean isMandatory;
    public final boolean isEnforced;
    public final String title;

    private boolean accepted;
    public boolean isPolicyChecked;
    private final String status;

    public Policy(String id, String link, boolean isMandatory, boolean isEnforced, String status, String title) {
        this.id = id;
        this.link = link;
        this.isMandatory = isMandatory;
        this.isEnforced = isEnforced;
        this.status = status;
        this.title = title;
        // Only the exact, case-sensitive text "accepted" starts the policy as accepted;
        // "Accepted", "refused" or a blank status all start it unaccepted.
        this.accepted = ValidationUtils.isNotBlank(status) && status.equals(ACCEPTED);
        // Set for any non-blank status, so a refused policy also counts as checked.
        this.isPolicyChecked = ValidationUtils.isNotBlank(status);
    }

    public void setAccepted(boolean isAccepted) {
        this.accepted = isAccepted;
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Built from the current flag, not the stored status, so after setAccepted(true) it returns
     * "accepted" even if the server said "refused".
     */
    public String getStatusString() {
        return accepted ? ACCEPTED : REFUSED;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Policy)) {
            return false;
        }

        return Objects.equals(((Policy) obj).id, this.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
