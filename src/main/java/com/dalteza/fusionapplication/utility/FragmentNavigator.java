package com.dalteza.fusionapplication.utility;

import com.dalteza.fusionapplication.data.model.response.LinkResponse;
import com.dalteza.fusionapplication.feature.menu.MenuModel;

/**
 * A callback interface for navigating application fragments.
 */
public interface FragmentNavigator {

    /**
     * Start the Home Fragment
     */
    void startFragmentHome();

    /**
     * Start the Event Scan Fragment.
     */
    void startEventScanFragment();

    /**
     * Start corresponding fragment.
     * @param action the action to start a fragment with.
     * @param menuModel the menu item that contains the action
     */
    void startFragmentOnAction(String action, MenuModel menuModel, String uuid);

    /**
     * Start the my QR Code Fragment.
     */
    void startMyQRCodeFragment();

    /**
     * Start the concierge fragment.
     */
    void startConciergeFragment(String title, String id);

    /**
     * Start the feedback Fragment.
     */
    void startFeedbackFragment();

    /**
     * Start the hidmain fragment with the tab indicated.
     *
     * @param tabIndex the tab to be selected
     */
    void startHidMainFragment(int tabIndex);

    /**
     * Start a fragment from the given link response; what opens depends on the implementing class.
     */
    void startFragmentWithLink(LinkResponse linkResponse);

}
