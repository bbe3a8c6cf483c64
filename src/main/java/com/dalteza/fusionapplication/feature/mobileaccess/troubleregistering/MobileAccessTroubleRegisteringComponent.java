/*
 * Declares the injection entry point that fills the fragment's dependencies.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering;

public interface MobileAccessTroubleRegisteringComponent {
    void inject(MobileAccessTroubleRegisteringFragment fragment);
}
