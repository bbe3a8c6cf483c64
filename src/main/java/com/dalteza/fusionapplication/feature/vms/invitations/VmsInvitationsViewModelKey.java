package com.dalteza.fusionapplication.feature.vms.invitations;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the {@code VmsInvitationsViewModel} class name as a key, passed through
 * {@code dagger.internal.Preconditions}.
 */
public abstract class VmsInvitationsViewModelKey implements Factory {

    /**
     * Built from VmsInvitationsViewModelName, so a rename needs only that one string changed.
     */
    public static String resolveViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(VmsInvitationsViewModelName.getViewModelClassName());
    }
}
