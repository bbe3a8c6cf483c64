package com.dalteza.fusionapplication.feature.vms.invitations;

import dagger.internal.c_2;
import dagger.internal.e_2;

/**
 * Provides the {@code VmsInvitationsViewModel} class name as a key, passed through
 * {@code dagger.internal.e_2}.
 */
public abstract class VmsInvitationsViewModelKey implements c_2 {

    /**
     * Built from VmsInvitationsViewModelName, so a rename needs only that one string changed.
     */
    public static String resolveViewModelClassName() {
        return (String) e_2.d(VmsInvitationsViewModelName.getViewModelClassName());
    }
}
