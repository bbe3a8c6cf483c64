/*
 * Wraps one Gallagher registration as LiveData state for GallagherRegistrationFragment. register
 * publishes Loading and hands the code to GallagherManager with this object as listener. The
 * completion callback then publishes Success with the credential, or Failure with the error's
 * message or a fallback string.
 */
package com.dalteza.fusionapplication.feature.gallagher.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.mellarel.security.mobileaccess.MobileCredential
import com.mellarel.security.mobileaccess.RegistrationError
import com.mellarel.security.mobileaccess.RegistrationListener
import com.mellarel.security.mobileaccess.SecondFactorAuthenticationType
import com.mellarel.security.mobileaccess.SecondFactorAuthenticationTypeSelector
import com.london.fenchurch.R
import gallagher.GallagherManager

/** Registers a credential from an invitation code through [GallagherManager]. */
class GallagherRegistrationViewModel(
    private val resourceWrapper: ResourceWrapper
) : ViewModel(), RegistrationListener {

    /**
     * Kept mutable only here; the fragment sees it through the read-only registration property.
     */
    private val registrationState = MutableLiveData<Resource<MobileCredential>>()
    val registration: LiveData<Resource<MobileCredential>>
        get() = registrationState

    fun register(invitation: String) {
        // setValue publishes Loading at once and must run on the main thread, where the button and
        // the view's setup call it.
        registrationState.value = Resource.Loading()
        GallagherManager.registerCredential(invitation, this)
    }

    override fun onRegistrationCompleted(mobileCredential: MobileCredential?, error: RegistrationError?) {
        // postValue can be called from any thread and delivers on the main thread, so the
        // callback's thread does not matter. A missing error means success, and the !! then
        // requires a credential. An error without a message falls back to the
        // gallagher_registration_failed string.
        registrationState.postValue(
            if (error == null) Resource.Success(mobileCredential!!)
            else Resource.Failure(Exception(error.message ?: resourceWrapper.getString(R.string.gallagher_registration_failed)))
        )
    }

    // The app's own second factor is the device PIN (the screen requires a secure lock screen).
    override fun onAuthenticationTypeSelectionRequested(selector: SecondFactorAuthenticationTypeSelector) {
        selector.select(true, SecondFactorAuthenticationType.PIN)
    }
}
