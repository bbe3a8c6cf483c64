package com.dalteza.fusionapplication.feature.vms.invitationdetails;

/**
 * Holds the fully qualified class name of {@code VmsInvitationDetailsViewModel}.
 */
public abstract class VmsInvitationDetailsViewModelName {

    /**
     * Must match the view model's fully qualified class name exactly. Update it if the class is
     * renamed or moved.
     */
    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModel";
    }
}
