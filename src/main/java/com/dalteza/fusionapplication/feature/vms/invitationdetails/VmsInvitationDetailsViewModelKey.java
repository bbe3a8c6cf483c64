package com.dalteza.fusionapplication.feature.vms.invitationdetails;

/**
 * Provides the {@code VmsInvitationDetailsViewModel} class name as a key, passed through
 * {@code dagger.internal.Preconditions}.
 */
public abstract class VmsInvitationDetailsViewModelKey implements dagger.internal.Factory {

    /**
     * Built from VmsInvitationDetailsViewModelName, so a rename needs only that one string
     * changed.
     */
    public static String resolveViewModelClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(VmsInvitationDetailsViewModelName.getViewModelClassName());
    }
}
