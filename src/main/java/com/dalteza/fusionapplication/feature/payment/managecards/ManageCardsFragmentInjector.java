/*
 * Declares the one call that injects dependencies into a ManageCardsFragment.
 */
package com.dalteza.fusionapplication.feature.payment.managecards;

public interface ManageCardsFragmentInjector {

    void injectManageCardsFragment(ManageCardsFragment fragment);
}
