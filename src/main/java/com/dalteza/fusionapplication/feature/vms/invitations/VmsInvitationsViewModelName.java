package com.dalteza.fusionapplication.feature.vms.invitations;

/**
 * Holds the fully qualified class name of {@code VmsInvitationsViewModel}.
 */
public abstract class VmsInvitationsViewModelName {

    /**
     * Must match the view model's fully qualified class name exactly. Update it if the class is
     * renamed or moved.
     */
    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationsViewModel";
    }
}
