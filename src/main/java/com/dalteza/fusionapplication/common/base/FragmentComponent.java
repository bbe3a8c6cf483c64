/*
 * An abstract Hilt fragment component. It implements the framework's fragment component, the
 * view-model factory entry point, GeneratedComponent, and each feature's injector or component
 * interface. Every feature fragment has an abstract injectX method that a concrete subclass must
 * implement. Where an interface declares its own method, a final bridge here forwards to that
 * abstract method, so the interface call and the subclass body form one path. The interfaces use
 * different names (inject, injectFragment, injectSheet, injectBottomSheet), and same-named
 * overloads are told apart only by the parameter's type.
 */
package com.dalteza.fusionapplication.common.base;

import app.viewmodel.hilt.ViewModelFactories;

import com.dalteza.fusionapplication.feature.dalvinia.bays.DalviNiaListFragment;
import com.dalteza.fusionapplication.feature.dalvinia.bays.DalviNiaListFragmentComponent;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsFragment;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsFragmentComponent;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragment;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragmentComponent;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutComponent;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringComponent;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryInjector;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingBottomSheet;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingInjector;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheetInjector;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragment;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragmentInjector;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragmentInjector;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheetInjector;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationComponent;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsComponent;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserComponent;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserFragment;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationFragment;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationFragmentInjector;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsBottomSheet;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsBottomSheetInjector;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerFragment;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerFragmentInjector;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationFragment;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationInjector;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterSheet;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterSheetInjector;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsComponent;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragmentComponent;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragmentInjector;
import com.dalteza.fusionapplication.feature.taxi.TaxisFragment;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsComponent;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsFragment;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationListComponent;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationListFragment;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestFragment;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestFragmentInjector;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Fragment component type: the entry point of each Hilt fragment base and its injector interface.
 * Each injector method a fragment base calls hands on to the inject method of that fragment.
 */
public abstract class FragmentComponent implements dagger.hilt.android.components.FragmentComponent,
    ViewModelFactories.FragmentEntryPoint, GeneratedComponent,
    VmsRequestFragmentInjector,
    VmsInvitationDetailsComponent,
    VmsInvitationListComponent,
    TaxiFragmentComponent,
    TaxiFragmentInjector,
    ScanConfirmationInjector,
    OrderSummaryInjector,
    OrderTippingInjector,
    QrScannerFragmentInjector,
    MobileAccessTroubleRegisteringComponent,
    SpacesFilterSheetInjector,
    EventcheckoutComponent,
    ManageCardsFragmentInjector,
    CheckoutFragmentInjector,
    AddCardSheetInjector,
    SelectPaymentMethodBottomSheetInjector,
    DalviNiaListFragmentComponent,
    DalviNiaRequestFragmentComponent,
    MyBayRequestsFragmentComponent,
    ProxyRegistrationFragmentInjector,
    ProxyCardsComponent,
    ProxyCheckUserComponent,
    ProxySettingsBottomSheetInjector,
    ProxyAuthenticationComponent,
    SubscriptionDetailsComponent {

  /**
   * The abstract target for VmsRequestFragment. A concrete subclass supplies its body, and the
   * inject bridge below is its only caller in this class.
   */
  public abstract void injectVmsRequestFragment(VmsRequestFragment fragment);

  /**
   * Final, so no subclass can redirect this entry point: a call to inject(VmsRequestFragment)
   * through any interface view of this component always lands on injectVmsRequestFragment.
   */
  @Override
  public final void inject(VmsRequestFragment fragment) {
    injectVmsRequestFragment(fragment);
  }

  public abstract void injectVmsInvitationDetailsFragment(VmsInvitationDetailsFragment fragment);

  /**
   * injectFragment is overloaded for both the invitation details and the invitation list
   * fragments. Java picks the overload by the argument's declared type at compile time, so each
   * screen reaches its own abstract method.
   */
  @Override
  public final void injectFragment(VmsInvitationDetailsFragment fragment) {
    injectVmsInvitationDetailsFragment(fragment);
  }

  public abstract void injectVmsInvitationListFragment(VmsInvitationListFragment fragment);

  /**
   * This is the list overload of injectFragment. Passing a VmsInvitationListFragment through a
   * variable of a broader type would not select it.
   */
  @Override
  public final void injectFragment(VmsInvitationListFragment fragment) {
    injectVmsInvitationListFragment(fragment);
  }

  public abstract void injectTaxisFragment(TaxisFragment fragment);

  /**
   * inject is overloaded here for several fragments, including TaxisFragment and TaxiFragment, and
   * the argument's compile-time type chooses this bridge.
   */
  @Override
  public final void inject(TaxisFragment fragment) {
    injectTaxisFragment(fragment);
  }

  public abstract void injectTaxiFragment(TaxiFragment fragment);

  /**
   * The TaxiFragment overload. This class implements both TaxiFragmentComponent and
   * TaxiFragmentInjector, and every taxi call funnels into the two abstract methods above.
   */
  @Override
  public final void inject(TaxiFragment fragment) {
    injectTaxiFragment(fragment);
  }

  public abstract void injectScanConfirmationFragment(ScanConfirmationFragment fragment);

  /**
   * The scan confirmation screen also enters through the overloaded inject.
   */
  @Override
  public final void inject(ScanConfirmationFragment fragment) {
    injectScanConfirmationFragment(fragment);
  }

  public abstract void injectOrderSummaryFragment(OrderSummaryFragment fragment);

  /**
   * The order summary enters through injectFragment, unlike the tipping sheet below.
   */
  @Override
  public final void injectFragment(OrderSummaryFragment fragment) {
    injectOrderSummaryFragment(fragment);
  }

  public abstract void injectOrderTippingBottomSheet(OrderTippingBottomSheet fragment);

  /**
   * The only bridge named injectBottomSheet, so the tipping sheet is injected under a name that no
   * other fragment here shares.
   */
  @Override
  public final void injectBottomSheet(OrderTippingBottomSheet fragment) {
    injectOrderTippingBottomSheet(fragment);
  }

  public abstract void injectQrScannerFragment(QrScannerFragment fragment);

  /**
   * QrScannerFragment enters through the overloaded injectFragment.
   */
  @Override
  public final void injectFragment(QrScannerFragment fragment) {
    injectQrScannerFragment(fragment);
  }

  public abstract void injectMobileAccessTroubleRegisteringFragment(MobileAccessTroubleRegisteringFragment fragment);

  /**
   * MobileAccessTroubleRegisteringFragment enters through the overloaded inject.
   */
  @Override
  public final void inject(MobileAccessTroubleRegisteringFragment fragment) {
    injectMobileAccessTroubleRegisteringFragment(fragment);
  }

  public abstract void injectSpacesFilterSheet(SpacesFilterSheet fragment);

  /**
   * injectSheet is shared by SpacesFilterSheet and AddCardSheet, and the parameter type selects
   * between them.
   */
  @Override
  public final void injectSheet(SpacesFilterSheet fragment) {
    injectSpacesFilterSheet(fragment);
  }

  public abstract void injectEventcheckoutFragment(EventcheckoutFragment fragment);

  /**
   * EventcheckoutFragment enters through the overloaded injectFragment.
   */
  @Override
  public final void injectFragment(EventcheckoutFragment fragment) {
    injectEventcheckoutFragment(fragment);
  }

  /**
   * ManageCardsFragment and the CheckoutFragment method below are abstract with no bridge here, so
   * a concrete subclass must implement them directly.
   */
  public abstract void injectManageCardsFragment(ManageCardsFragment fragment);

  public abstract void injectCheckoutFragment(CheckoutFragment fragment);

  public abstract void injectAddCardSheet(AddCardSheet fragment);

  /**
   * The AddCardSheet overload of injectSheet.
   */
  @Override
  public final void injectSheet(AddCardSheet fragment) {
    injectAddCardSheet(fragment);
  }

  /**
   * Abstract with no bridge in this class.
   */
  public abstract void injectSelectPaymentMethodBottomSheet(SelectPaymentMethodBottomSheet fragment);

  /**
   * The three bay screens (list, request and my requests) only have abstract methods here, with no
   * forwarding method.
   */
  public abstract void injectDalviNiaListFragment(DalviNiaListFragment fragment);

  public abstract void injectDalviNiaRequestFragment(DalviNiaRequestFragment fragment);

  public abstract void injectMyBayRequestsFragment(MyBayRequestsFragment fragment);

  public abstract void injectProxyRegistrationFragment(ProxyRegistrationFragment fragment);

  /**
   * The registration fragment enters through injectFragment like most screens.
   */
  @Override
  public final void injectFragment(ProxyRegistrationFragment fragment) {
    injectProxyRegistrationFragment(fragment);
  }

  /**
   * The proxy cards and proxy check-user methods are abstract only, with no bridge here.
   */
  public abstract void injectProxyCardsFragment(ProxyCardsFragment fragment);

  public abstract void injectProxyCheckUserFragment(ProxyCheckUserFragment fragment);

  public abstract void injectProxySettingsBottomSheet(ProxySettingsBottomSheet fragment);

  /**
   * This is a bottom sheet, but it still enters through injectFragment rather than injectSheet or
   * injectBottomSheet.
   */
  @Override
  public final void injectFragment(ProxySettingsBottomSheet fragment) {
    injectProxySettingsBottomSheet(fragment);
  }

  /**
   * Abstract only, with no forwarding method here.
   */
  public abstract void injectProxyAuthenticationFragment(ProxyAuthenticationFragment fragment);

  public abstract void injectSubscriptionDetailsFragment(SubscriptionDetailsFragment fragment);

  @Override
  public final void injectFragment(SubscriptionDetailsFragment fragment) {
    // The delegating call is the whole body and nothing runs around it, so the caller alone fixes
    // when injection happens.
    injectSubscriptionDetailsFragment(fragment);
  }
}
