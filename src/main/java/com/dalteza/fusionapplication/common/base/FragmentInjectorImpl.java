/*
 * Injects the fragments and bottom sheets of one activity. For five screen types (order summary,
 * subscription details, event checkout, order tipping, taxi), the public inject method calls a
 * private helper. That helper fetches a HostApi from the application component and passes it to
 * the screen's own static injector class. View model factories are not built here;
 * getFactoryBuilder() forwards to the activity component. Both fields are final and nothing else
 * is stored, so no state carries over between inject calls.
 */
package com.dalteza.fusionapplication.common.base;

import androidx.fragment.app.Fragment;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.dalteza.fusionapplication.feature.events.checkout.HostApiInjector;
import com.dalteza.fusionapplication.feature.dalvinia.bays.DalviNiaListFragment;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsFragment;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryMembersInjector;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingBottomSheet;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingMembersInjector;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserFragment;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationFragment;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsBottomSheet;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerFragment;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationFragment;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterSheet;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragment;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragmentInjector;
import com.dalteza.fusionapplication.feature.taxi.TaxiApiInjector;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxisFragment;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsFragment;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationListFragment;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestFragment;

final class FragmentInjectorImpl extends FragmentComponent {
  /**
   * This is the only source of the HostApi injected below; each helper asks it again through
   * getHostApi rather than keeping one here.
   */
  private final ApplicationComponentImpl applicationComponent;
  private final ActivityComponent activityComponent;
  FragmentInjectorImpl(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponent activityRetainedComponent, ActivityComponent activityComponent,
      Fragment fragment) {
    this.applicationComponent = applicationComponent;
    // getFactoryBuilder() delegates to the component stored here, which is the activity component
    // argument.
    this.activityComponent = activityComponent;
  }

  /**
   * Fragments have no factory builder of their own, so view models requested from a fragment come
   * from the same builder as the activity's.
   */
  @Override
  public ViewModelFactories.ViewModelFactoryBuilder getFactoryBuilder() {
    return activityComponent.getFactoryBuilder();
  }

  /**
   * Forwards to the private helper, which sets the fragment's HostApi.
   */
  @Override
  public void injectOrderSummaryFragment(OrderSummaryFragment orderSummaryFragment2) {
    injectOrderSummaryFragment2(orderSummaryFragment2);
  }

  /**
   * Forwards to the helper that gives the subscription details screen its HostApi.
   */
  @Override
  public void injectSubscriptionDetailsFragment(SubscriptionDetailsFragment screenOne) {
    injectSubscriptionDetailsFragment2(screenOne);
  }

  /**
   * Same pattern: the event checkout screen receives a HostApi through HostApiInjector.
   */
  @Override
  public void injectEventcheckoutFragment(EventcheckoutFragment screenOne) {
    injectEventcheckoutFragment2(screenOne);
  }



  /**
   * The tipping bottom sheet gets its HostApi through OrderTippingMembersInjector.
   */
  @Override
  public void injectOrderTippingBottomSheet(OrderTippingBottomSheet screenOne) {
    injectOrderTippingBottomSheet2(screenOne);
  }

  /**
   * The taxi screen is injected through TaxiApiInjector, whose method takes the HostApi under the
   * name injectApi.
   */
  @Override
  public void injectTaxiFragment(TaxiFragment taxiFragment2) {
    injectTaxiFragment2(taxiFragment2);
  }

  @Override
  public void injectTaxisFragment(TaxisFragment taxiFragment) {
  }

  @Override
  public void injectSelectPaymentMethodBottomSheet(SelectPaymentMethodBottomSheet screenOne) {
  }

  @Override
  public void injectProxyCardsFragment(ProxyCardsFragment proxyCardsFragment) {
  }

  @Override
  public void injectProxyAuthenticationFragment(ProxyAuthenticationFragment authenticationFragment) {
  }

  @Override
  public void injectVmsRequestFragment(VmsRequestFragment vmsRequestFragment) {
  }

  @Override
  public void injectMyBayRequestsFragment(MyBayRequestsFragment myBayRequestsFragment) {
  }

  @Override
  public void injectSpacesFilterSheet(SpacesFilterSheet spacesFilterSheet) {
  }

  @Override
  public void injectProxySettingsBottomSheet(ProxySettingsBottomSheet proxySettingsBottomSheet) {
  }

  @Override
  public void injectProxyRegistrationFragment(ProxyRegistrationFragment proxyRegistrationFragment) {
  }

  @Override
  public void injectQrScannerFragment(QrScannerFragment qrScannerFragment) {
  }

  @Override
  public void injectMobileAccessTroubleRegisteringFragment(
      MobileAccessTroubleRegisteringFragment mobileAccessTroubleRegisteringFragment) {
  }

  @Override
  public void injectDalviNiaRequestFragment(DalviNiaRequestFragment dalviNiaRequestFragment) {
  }

  @Override
  public void injectCheckoutFragment(CheckoutFragment checkoutFragment) {
  }

  @Override
  public void injectVmsInvitationListFragment(VmsInvitationListFragment vmsInvitationListFragment) {
  }

  @Override
  public void injectManageCardsFragment(ManageCardsFragment manageCardsFragment) {
  }

  @Override
  public void injectAddCardSheet(AddCardSheet addCardSheet) {
  }

  @Override
  public void injectScanConfirmationFragment(
      ScanConfirmationFragment scanConfirmationFragment) {
  }

  @Override
  public void injectProxyCheckUserFragment(ProxyCheckUserFragment proxyCheckUserFragment) {
  }

  @Override
  public void injectDalviNiaListFragment(DalviNiaListFragment dalviNiaListFragment) {
  }

  @Override
  public void injectVmsInvitationDetailsFragment(
      VmsInvitationDetailsFragment vmsInvitationDetailsFragment) {
  }

  /**
   * Returns the same fragment it was given, after its HostApi has been set; the public caller
   * ignores the return value.
   */
  private EventcheckoutFragment injectEventcheckoutFragment2(EventcheckoutFragment instance) {
    // getHostApi builds Gson, the OkHttpClient, the base URL and Retrofit before creating the
    // HostApi, so each injection runs that chain once.
    HostApiInjector.injectHostApi(instance,  ApplicationComponentImpl.getHostApi(applicationComponent));
    return instance;
  }

  /**
   * Order summary uses OrderSummaryMembersInjector; every helper follows the same
   * fetch-then-inject steps.
   */
  private OrderSummaryFragment injectOrderSummaryFragment2(OrderSummaryFragment instance) {
    OrderSummaryMembersInjector.injectHostApi(instance,  ApplicationComponentImpl.getHostApi(applicationComponent));
    return instance;
  }

  /**
   * Subscription details receive their HostApi through SubscriptionDetailsFragmentInjector.
   */
  private SubscriptionDetailsFragment injectSubscriptionDetailsFragment2(SubscriptionDetailsFragment instance) {
    SubscriptionDetailsFragmentInjector.injectHostApi(instance,  ApplicationComponentImpl.getHostApi(applicationComponent));
    return instance;
  }


  /**
   * Helper for the tipping sheet: one HostApi fetch and one static injector call, then the
   * instance is returned.
   */
  private OrderTippingBottomSheet injectOrderTippingBottomSheet2(OrderTippingBottomSheet instance) {
    OrderTippingMembersInjector.injectHostApi(instance,  ApplicationComponentImpl.getHostApi(applicationComponent));
    return instance;
  }

  /**
   * The taxi helper differs only in the injector method name; the value passed is still the
   * HostApi.
   */
  private TaxiFragment injectTaxiFragment2(TaxiFragment instance) {
    TaxiApiInjector.injectApi(instance, ApplicationComponentImpl.getHostApi(applicationComponent));
    return instance;
  }

}
