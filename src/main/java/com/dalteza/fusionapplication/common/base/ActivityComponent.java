/*
 * Dagger Hilt component for one activity. It holds the application component and the retained
 * component it was built from, and it passes both to every builder it creates: fragment builders
 * get this component as well, and each view-model component builder is made fresh on every call.
 * getFactoryBuilder combines the application object, the set of view-model keys and a new
 * ViewModelComponentBuilder into the factory builder that view models are created through. The key
 * set is rebuilt on every call to getViewModelKeys rather than stored.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Activity;



import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;

import app.viewmodel.hilt.ViewModelFactories;
import app.viewmodel.hilt.ViewModelFactoriesModule;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.dalvinia.bays.LoadingBaysViewModelKey;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsViewModelKey;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestViewModelKey;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringKeys;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardViewModelClassProvider;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutViewModelKey;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsViewModelKey;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodViewModelKey;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationViewModelHolder;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsViewModelHolder;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserViewModelHolder;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationViewModelKeys;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsViewModelKeys;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerViewModelKeys;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationViewModelKeyProvider;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterViewModelNameProvider;
import com.dalteza.fusionapplication.feature.taxi.TaxiNameFactory;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModelKey;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationsViewModelKey;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestViewModelKey;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

final class ActivityComponent extends BaseActivity {
   private final ApplicationComponentImpl applicationComponent;
   private final ActivityRetainedComponent retainedComponent;
   /**
    * Alias of this, passed to fragment builders as their parent activity component.
    */
   private final ActivityComponent self = this;

   ActivityComponent(ApplicationComponentImpl applicationComponent, ActivityRetainedComponent retainedComponent, Activity activity) {
      this.applicationComponent = applicationComponent;
      this.retainedComponent = retainedComponent;
   }

   @Override
   public ViewModelFactories.ViewModelFactoryBuilder getFactoryBuilder() {
      // Nothing is cached here. Each call reads the application through provideApplication on
      // applicationModule, rebuilds the key set and makes a new ViewModelComponentBuilder that
      // shares this component's application and retained components.
      return ViewModelFactoriesModule.provideFactoryBuilder(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.applicationComponent.applicationModule), this.getViewModelKeys(), new ViewModelComponentBuilder(this.applicationComponent, this.retainedComponent));
   }

   @Override
   public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment builder receives this activity component together with the two outer
      // components, so every fragment component it builds is tied to this activity's component.
      return new FragmentComponentBuilder(this.applicationComponent, this.retainedComponent, this.self);
   }

   @Override
   public void injectMainActivity(MainActivity mainActivity) {
   }

   /**
    * Returns an immutable set of twenty view-model keys. Guava's ImmutableSet.of takes six leading
    * elements and then a varargs array, which is why the last fourteen keys are wrapped in a
    * String array. Iteration follows argument order. If two providers returned the same key, it
    * would appear once, so the set would hold fewer than twenty entries.
    */
   public Set getViewModelKeys() {
      return ImmutableSet.of(AddCardViewModelClassProvider.getViewModelClassName(), CheckoutViewModelKey.getViewModelKey(), DalviNiaRequestViewModelKey.resolveViewModelClassName(), LoadingBaysViewModelKey.resolveViewModelClassName(), ManageCardsViewModelKey.getViewModelKey(), MobileAccessTroubleRegisteringKeys.viewModelKey(), new String[]{MyBayRequestsViewModelKey.resolveViewModelClassName(), ProxyAuthenticationViewModelHolder.viewModelKey(), ProxyCardsViewModelHolder.viewModelKey(), ProxyCheckUserViewModelHolder.viewModelKey(), ProxyRegistrationViewModelKeys.viewModelKey(), ProxySettingsViewModelKeys.viewModelKey(), QrScannerViewModelKeys.viewModelKey(), ScanConfirmationViewModelKeyProvider.getViewModelKey(), SelectPaymentMethodViewModelKey.getViewModelKey(), SpacesFilterViewModelNameProvider.resolveClassName(), TaxiNameFactory.provideName(), VmsInvitationDetailsViewModelKey.resolveViewModelClassName(), VmsInvitationsViewModelKey.resolveViewModelClassName(), VmsRequestViewModelKey.viewModelKey()});
   }
}
