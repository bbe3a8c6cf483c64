package com.dalteza.fusionapplication.feature.vms.invitations;

/**
 * Injects dependencies into {@link VmsInvitationListFragment}.
 */
public interface VmsInvitationListComponent {
    /**
     * Called once per fragment, from the Hilt base class's inject().
     */
    void injectFragment(VmsInvitationListFragment fragment);
}
