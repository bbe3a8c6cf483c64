package com.dalteza.fusionapplication.feature.vms.invitationdetails;

/**
 * Injects dependencies into {@link VmsInvitationDetailsFragment}.
 */
public interface VmsInvitationDetailsComponent {
    /**
     * Called once per fragment, from the Hilt base class's inject().
     */
    void injectFragment(VmsInvitationDetailsFragment fragment);
}
