/*
 * Creates the view models of the feature screens. ViewModelComponentBuilder calls the constructor,
 * which runs initialize() to create one SwitchingProvider per view model, each holding this
 * component and an id. When a caller invokes a provider taken from getViewModelClassMap(),
 * SwitchingProvider picks a static get accessor by id, and that accessor calls a private create
 * method. Each create method builds repositories around a HostApi. It pulls date formats,
 * resources, preferences, the session cache or the user model from ApplicationComponentImpl's
 * static accessors, or uses its appModule for the spaces and scan confirmation repositories.
 */
package com.dalteza.fusionapplication.common.base;

import androidx.lifecycle.SavedStateHandle;

import com.dalteza.fusionapplication.data.repository.DalviNiaRepository;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;
import com.dalteza.fusionapplication.data.repository.ProxyRepository;
import com.dalteza.fusionapplication.data.repository.TaxiApiRepository;
import com.dalteza.fusionapplication.data.repository.VisitorRepository;
import com.dalteza.fusionapplication.feature.dalvinia.bays.LoadingBaysViewModel;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsViewModel;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestViewModel;
import com.dalteza.fusionapplication.feature.mobileaccess.MobileAccessRepository;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringViewModel;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardViewModel;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutViewModel;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsViewModel;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodViewModel;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationViewModel;
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsViewModel;
import com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserViewModel;
import com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationViewModel;
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsViewModel;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerViewModel;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationViewModel;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterViewModel;
import com.dalteza.fusionapplication.feature.taxi.TaxisViewModel;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModel;
import com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationsViewModel;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestViewModel;
import com.google.common.collect.ImmutableMap;

import di.RepositoryFactory;
import di.SpacesRepositoryFactory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Builds view models for one SavedStateHandle. It holds one provider per view model and exposes
 * them by class name through getViewModelClassMap(). Nothing is cached here: every request builds
 * new repositories and a new view model.
 */
final class ViewModelComponentImpl extends BaseViewModelComponent {
  /**
   * Every create method draws its app-level objects from here, through static accessors or its
   * appModule field.
   */
  private final ApplicationComponentImpl applicationComponent;

  /**
   * Handed unchanged to each SwitchingProvider.
   */
  private final ActivityRetainedComponent activityRetainedImpl;

  /**
   * Same object as this; each SwitchingProvider calls back into it to build its view model.
   */
  private final ViewModelComponentImpl self = this;

  /**
   * Each provider field must be paired with the same id in initialize() and the same class-name
   * key in getViewModelClassMap(). If the three drift apart, the wrong view model is returned
   * under a name.
   */
  private Provider addCardViewModelProvider;

  /**
   * Paired with SwitchingProvider id 1.
   */
  private Provider checkoutViewModelProvider;

  /**
   * Paired with SwitchingProvider id 2.
   */
  private Provider dalviNiaRequestViewModelProvider;

  /**
   * Paired with SwitchingProvider id 3.
   */
  private Provider loadingBaysViewModelProvider;

  /**
   * Paired with SwitchingProvider id 4.
   */
  private Provider manageCardsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 5.
   */
  private Provider mobileAccessTroubleRegisteringViewModelProvider;

  /**
   * Paired with SwitchingProvider id 6.
   */
  private Provider myBayRequestsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 7.
   */
  private Provider proxyAuthenticationViewModelProvider;

  /**
   * Paired with SwitchingProvider id 8.
   */
  private Provider proxyCardsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 9.
   */
  private Provider proxyCheckUserViewModelProvider;

  /**
   * Paired with SwitchingProvider id 10.
   */
  private Provider proxyRegistrationViewModelProvider;

  /**
   * Paired with SwitchingProvider id 11.
   */
  private Provider proxySettingsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 12.
   */
  private Provider qrScannerViewModelProvider;

  /**
   * Paired with SwitchingProvider id 13.
   */
  private Provider scanConfirmationViewModelProvider;

  /**
   * Paired with SwitchingProvider id 14.
   */
  private Provider selectPaymentMethodViewModelProvider;

  /**
   * Paired with SwitchingProvider id 15.
   */
  private Provider spacesFilterViewModelProvider;

  /**
   * Paired with SwitchingProvider id 16.
   */
  private Provider taxisViewModelProvider;

  /**
   * Paired with SwitchingProvider id 17.
   */
  private Provider vmsInvitationDetailsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 18.
   */
  private Provider vmsInvitationsViewModelProvider;

  /**
   * Paired with SwitchingProvider id 19.
   */
  private Provider vmsRequestViewModelProvider;

  /**
   * ViewModelComponentBuilder.build() calls this once it has checked that a handle was set.
   */
  ViewModelComponentImpl(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponent activityRetainedComponent, SavedStateHandle savedStateHandleParam) {
    // Both fields must be assigned before initialize() runs, because it copies them into every
    // SwitchingProvider; swapping the order would hand the providers nulls.
    this.applicationComponent = applicationComponent;
    this.activityRetainedImpl = activityRetainedComponent;

    // Providers must exist before getViewModelClassMap() runs, because ImmutableMap rejects null
    // values.
    initialize(savedStateHandleParam);

  }

  /**
   * Ids 0 to 19 follow the alphabetical order of the view model class names. Creating a provider
   * builds nothing yet; the work happens on get(). Adding a view model needs a field, the next id
   * here, a matching case in SwitchingProvider and a key in getViewModelClassMap().
   */
  private void initialize(final SavedStateHandle savedStateHandle) {
    // Id 0 leads SwitchingProvider to getAddCardViewModel, then to createAddCardViewModel.
    this.addCardViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 0);
    this.checkoutViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 1);
    this.dalviNiaRequestViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 2);
    this.loadingBaysViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 3);
    this.manageCardsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 4);
    this.mobileAccessTroubleRegisteringViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 5);
    this.myBayRequestsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 6);
    this.proxyAuthenticationViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 7);
    this.proxyCardsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 8);
    this.proxyCheckUserViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 9);
    this.proxyRegistrationViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 10);
    this.proxySettingsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 11);
    this.qrScannerViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 12);
    this.scanConfirmationViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 13);
    this.selectPaymentMethodViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 14);
    this.spacesFilterViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 15);
    this.taxisViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 16);
    this.vmsInvitationDetailsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 17);
    this.vmsInvitationsViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 18);
    // Id 19 is the last case SwitchingProvider handles before its default branch throws.
    this.vmsRequestViewModelProvider = new SwitchingProvider(applicationComponent, activityRetainedImpl, self, 19);
  }

  /**
   * Returns a new map on each call, but its values are the same provider objects created in
   * initialize(). Guava's builder rejects duplicate keys when build() runs, so a repeated class
   * name fails on the first call instead of hiding a provider.
   */
  @Override
  public Map getViewModelClassMap() {
    // The expected size of 20 matches the entry count; it only sizes the builder and does not cap
    // it.
    return ImmutableMap.builderWithExpectedSize(20)
        .put("com.dalteza.fusionapplication.feature.payment.addcard.AddCardViewModel", addCardViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.payment.checkout.CheckoutViewModel", checkoutViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestViewModel", dalviNiaRequestViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.dalvinia.bays.LoadingBaysViewModel", loadingBaysViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsViewModel", manageCardsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringViewModel", mobileAccessTroubleRegisteringViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsViewModel", myBayRequestsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationViewModel", proxyAuthenticationViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsViewModel", proxyCardsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.proxy.checkuser.ProxyCheckUserViewModel", proxyCheckUserViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.proxy.registration.ProxyRegistrationViewModel", proxyRegistrationViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsViewModel", proxySettingsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.qrscanner.QrScannerViewModel", qrScannerViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationViewModel", scanConfirmationViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodViewModel", selectPaymentMethodViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterViewModel", spacesFilterViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.taxi.TaxisViewModel", taxisViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModel", vmsInvitationDetailsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.vms.invitations.VmsInvitationsViewModel", vmsInvitationsViewModelProvider)
        .put("com.dalteza.fusionapplication.feature.vms.request.VmsRequestViewModel", vmsRequestViewModelProvider)
        .build();
  }

  /**
   * Needs only a payment repository, which is created new for this view model.
   */
  private AddCardViewModel createAddCardViewModel() {
    return new AddCardViewModel(createPaymentRepository());
  }

  /**
   * The spaces repository comes from SpacesRepositoryFactory, fed appModule directly rather than
   * through an accessor; the other four arguments are a new payment repository and three app-level
   * objects.
   */
  private CheckoutViewModel createCheckoutViewModel() {
    return new CheckoutViewModel(SpacesRepositoryFactory.provideSpacesRepository(applicationComponent.appModule), createPaymentRepository(), ApplicationComponentImpl.getAppPreferences(applicationComponent), ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getDateFormats(applicationComponent));
  }

  /**
   * Wraps a HostApi; the add card, checkout, manage cards and select payment method view models
   * each call this.
   */
  private PaymentRepository createPaymentRepository() {
    return new PaymentRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * Arguments run repository, date formats, resources; the bays and my-requests view models take
   * resources before date formats.
   */
  private DalviNiaRequestViewModel createDalviNiaRequestViewModel() {
    return new DalviNiaRequestViewModel(createDalviNiaRepository(), ApplicationComponentImpl.getDateFormats(applicationComponent), ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * The request, bays and my-requests view models each receive a fresh DalviNiaRepository.
   */
  private DalviNiaRepository createDalviNiaRepository() {
    // getHostApi runs the Retrofit chain in ApplicationComponentImpl for each repository made
    // here.
    return new DalviNiaRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * Same repository type as the request view model, with resources and date formats in the
   * opposite order.
   */
  private LoadingBaysViewModel createLoadingBaysViewModel() {
    return new LoadingBaysViewModel(createDalviNiaRepository(), ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getDateFormats(applicationComponent));
  }

  /**
   * Resources and preferences come first, the new payment repository last.
   */
  private ManageCardsViewModel createManageCardsViewModel() {
    return new ManageCardsViewModel(ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getAppPreferences(applicationComponent), createPaymentRepository());
  }

  /**
   * Built on the MobileAccessRepository returned by createMobileAccessService.
   */
  private MobileAccessTroubleRegisteringViewModel createMobileAccessTroubleRegisteringViewModel(
      ) {
    return new MobileAccessTroubleRegisteringViewModel(createMobileAccessService());
  }

  /**
   * Used by the trouble-registering and QR scanner view models; each gets its own repository.
   */
  private MobileAccessRepository createMobileAccessService() {
    return new MobileAccessRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * Mirrors createLoadingBaysViewModel in argument types and order.
   */
  private MyBayRequestsViewModel createMyBayRequestsViewModel() {
    return new MyBayRequestsViewModel(createDalviNiaRepository(), ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getDateFormats(applicationComponent));
  }

  /**
   * Takes the UserModel, which ApplicationComponentImpl builds from its session cache provider.
   */
  private ProxyAuthenticationViewModel createProxyAuthenticationViewModel() {
    return new ProxyAuthenticationViewModel(ApplicationComponentImpl.getUserModel(applicationComponent));
  }

  /**
   * Receives the SessionCache itself rather than a model built on it.
   */
  private ProxyCardsViewModel createProxyCardsViewModel() {
    return new ProxyCardsViewModel(ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getSessionManager(applicationComponent));
  }

  /**
   * The only caller of createProxyRepository in this class.
   */
  private ProxyCheckUserViewModel createProxyCheckUserViewModel() {
    return new ProxyCheckUserViewModel(createProxyRepository());
  }

  /**
   * Wraps a HostApi like the other repositories built here.
   */
  private ProxyRepository createProxyRepository() {
    return new ProxyRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * Same UserModel source as the authentication view model, plus resources.
   */
  private ProxyRegistrationViewModel createProxyRegistrationViewModel() {
    return new ProxyRegistrationViewModel(ApplicationComponentImpl.getUserModel(applicationComponent), ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * Needs only the resource provider, so no HostApi is built for it.
   */
  private ProxySettingsViewModel createProxySettingsViewModel() {
    return new ProxySettingsViewModel(ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * Shares its repository type with the trouble-registering view model, not the instance.
   */
  private QrScannerViewModel createQrScannerViewModel() {
    return new QrScannerViewModel(createMobileAccessService());
  }

  /**
   * Its repository comes from RepositoryFactory, fed appModule directly; date formats and
   * resources follow.
   */
  private ScanConfirmationViewModel createScanConfirmationViewModel() {
    return new ScanConfirmationViewModel(RepositoryFactory.provideRepository(applicationComponent.appModule), ApplicationComponentImpl.getDateFormats(applicationComponent), ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * New payment repository first, then resources and preferences.
   */
  private SelectPaymentMethodViewModel createSelectPaymentMethodViewModel() {
    return new SelectPaymentMethodViewModel(createPaymentRepository(), ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getAppPreferences(applicationComponent));
  }

  /**
   * Takes the SessionCache and resources; no repository or HostApi is involved.
   */
  private SpacesFilterViewModel createSpacesFilterViewModel() {
    return new SpacesFilterViewModel(ApplicationComponentImpl.getSessionManager(applicationComponent), ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * Pairs a new TaxiApiRepository with resources and date formats.
   */
  private TaxisViewModel createTaxisViewModel() {
    return new TaxisViewModel(createTaxiRepository(), ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getDateFormats(applicationComponent));
  }

  /**
   * Wraps a HostApi from the same accessor FragmentInjectorImpl uses for the taxi screen.
   */
  private TaxiApiRepository createTaxiRepository() {
    return new TaxiApiRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * Takes only a VisitorRepository.
   */
  private VmsInvitationDetailsViewModel createVmsInvitationDetailsViewModel() {
    return new VmsInvitationDetailsViewModel(createVmsRepository());
  }

  /**
   * Shared type for all three Vms view models; each call wraps a HostApi.
   */
  private VisitorRepository createVmsRepository() {
    return new VisitorRepository(ApplicationComponentImpl.getHostApi(applicationComponent));
  }

  /**
   * VisitorRepository first, then resources.
   */
  private VmsInvitationsViewModel createVmsInvitationsViewModel() {
    return new VmsInvitationsViewModel(createVmsRepository(), ApplicationComponentImpl.getResourceProvider(applicationComponent));
  }

  /**
   * Resources and date formats come before the VisitorRepository here, unlike the invitations view
   * model, which takes the repository first.
   */
  private VmsRequestViewModel createVmsRequestViewModel() {
    return new VmsRequestViewModel(ApplicationComponentImpl.getResourceProvider(applicationComponent), ApplicationComponentImpl.getDateFormats(applicationComponent), createVmsRepository());
  }

  /**
   * These static accessors give SwitchingProvider, in this package, a way into the private create
   * methods; this one serves case 0.
   */
  static AddCardViewModel getAddCardViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createAddCardViewModel();
  }

  /**
   * Serves SwitchingProvider case 1.
   */
  static CheckoutViewModel getCheckoutViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createCheckoutViewModel();
  }

  /**
   * Serves SwitchingProvider case 2.
   */
  static DalviNiaRequestViewModel getDalviNiaRequestViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createDalviNiaRequestViewModel();
  }

  /**
   * Serves SwitchingProvider case 3.
   */
  static LoadingBaysViewModel getLoadingBaysViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createLoadingBaysViewModel();
  }

  /**
   * Serves SwitchingProvider case 4.
   */
  static ManageCardsViewModel getManageCardsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createManageCardsViewModel();
  }

  /**
   * Serves SwitchingProvider case 5.
   */
  static MobileAccessTroubleRegisteringViewModel getMobileAccessTroubleRegisteringViewModel(
      ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createMobileAccessTroubleRegisteringViewModel();
  }

  /**
   * Serves SwitchingProvider case 6.
   */
  static MyBayRequestsViewModel getMyBayRequestsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createMyBayRequestsViewModel();
  }

  /**
   * Serves SwitchingProvider case 7.
   */
  static ProxyAuthenticationViewModel getProxyAuthenticationViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createProxyAuthenticationViewModel();
  }

  /**
   * Serves SwitchingProvider case 8.
   */
  static ProxyCardsViewModel getProxyCardsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createProxyCardsViewModel();
  }

  /**
   * Serves SwitchingProvider case 9.
   */
  static ProxyCheckUserViewModel getProxyCheckUserViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createProxyCheckUserViewModel();
  }

  /**
   * Serves SwitchingProvider case 10.
   */
  static ProxyRegistrationViewModel getProxyRegistrationViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createProxyRegistrationViewModel();
  }

  /**
   * Serves SwitchingProvider case 11.
   */
  static ProxySettingsViewModel getProxySettingsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createProxySettingsViewModel();
  }

  /**
   * Serves SwitchingProvider case 12.
   */
  static QrScannerViewModel getQrScannerViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createQrScannerViewModel();
  }

  /**
   * Serves SwitchingProvider case 13.
   */
  static ScanConfirmationViewModel getScanConfirmationViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createScanConfirmationViewModel();
  }

  /**
   * Serves SwitchingProvider case 14.
   */
  static SelectPaymentMethodViewModel getSelectPaymentMethodViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createSelectPaymentMethodViewModel();
  }

  /**
   * Serves SwitchingProvider case 15.
   */
  static SpacesFilterViewModel getSpacesFilterViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createSpacesFilterViewModel();
  }

  /**
   * Serves SwitchingProvider case 16.
   */
  static TaxisViewModel getTaxisViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createTaxisViewModel();
  }

  /**
   * Serves SwitchingProvider case 17.
   */
  static VmsInvitationDetailsViewModel getVmsInvitationDetailsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createVmsInvitationDetailsViewModel();
  }

  /**
   * Serves SwitchingProvider case 18.
   */
  static VmsInvitationsViewModel getVmsInvitationsViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createVmsInvitationsViewModel();
  }

  /**
   * Serves SwitchingProvider case 19, the last valid id.
   */
  static VmsRequestViewModel getVmsRequestViewModel(ViewModelComponentImpl viewModelComponentImpl) {
    return viewModelComponentImpl.createVmsRequestViewModel();
  }
}
