/*
 * Acts as the provider for every view model of one ViewModelComponentImpl, using an integer id to
 * choose which one. get() switches on the id and calls the matching static accessor on
 * ViewModelComponentImpl, which builds a new view model each time. The ids are assigned in
 * ViewModelComponentImpl.initialize() and must stay in step with the cases here.
 */
package com.dalteza.fusionapplication.common.base;

final class SwitchingProvider implements javax.inject.Provider {
  /**
   * Component whose create methods do the building; every case reads it.
   */
  private final ViewModelComponentImpl componentImpl;

  /**
   * Valid range is 0 to 19, one per view model, fixed at construction.
   */
  private final int providerId;

  SwitchingProvider(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponent activityRetainedComponent,
      ViewModelComponentImpl viewModelComponentImpl, int providerId) {
    this.componentImpl = viewModelComponentImpl;
    this.providerId = providerId;
  }

  @Override
  public Object get() {
    // Example: id 16 reaches getTaxisViewModel, which builds a TaxiApiRepository around a HostApi
    // and passes it, with resources and date formats, to a new TaxisViewModel.
    switch (providerId) {
      case 0: // AddCardViewModel
        return ViewModelComponentImpl.getAddCardViewModel(componentImpl);

      case 1: // CheckoutViewModel
        return ViewModelComponentImpl.getCheckoutViewModel(componentImpl);

      case 2: // DalviNiaRequestViewModel
        return ViewModelComponentImpl.getDalviNiaRequestViewModel(componentImpl);

      case 3: // LoadingBaysViewModel
        return ViewModelComponentImpl.getLoadingBaysViewModel(componentImpl);

      case 4: // ManageCardsViewModel
        return ViewModelComponentImpl.getManageCardsViewModel(componentImpl);

      case 5: // MobileAccessTroubleRegisteringViewModel
        return ViewModelComponentImpl.getMobileAccessTroubleRegisteringViewModel(componentImpl);

      case 6: // MyBayRequestsViewModel
        return ViewModelComponentImpl.getMyBayRequestsViewModel(componentImpl);

      case 7: // ProxyAuthenticationViewModel
        return ViewModelComponentImpl.getProxyAuthenticationViewModel(componentImpl);

      case 8: // ProxyCardsViewModel
        return ViewModelComponentImpl.getProxyCardsViewModel(componentImpl);

      case 9: // ProxyCheckUserViewModel
        return ViewModelComponentImpl.getProxyCheckUserViewModel(componentImpl);

      case 10: // ProxyRegistrationViewModel
        return ViewModelComponentImpl.getProxyRegistrationViewModel(componentImpl);

      case 11: // ProxySettingsViewModel
        return ViewModelComponentImpl.getProxySettingsViewModel(componentImpl);

      case 12: // QrScannerViewModel
        return ViewModelComponentImpl.getQrScannerViewModel(componentImpl);

      case 13: // ScanConfirmationViewModel
        return ViewModelComponentImpl.getScanConfirmationViewModel(componentImpl);

      case 14: // SelectPaymentMethodViewModel
        return ViewModelComponentImpl.getSelectPaymentMethodViewModel(componentImpl);

      case 15: // SpacesFilterViewModel
        return ViewModelComponentImpl.getSpacesFilterViewModel(componentImpl);

      case 16: // TaxisViewModel
        return ViewModelComponentImpl.getTaxisViewModel(componentImpl);

      case 17: // VmsInvitationDetailsViewModel
        return ViewModelComponentImpl.getVmsInvitationDetailsViewModel(componentImpl);

      case 18: // VmsInvitationsViewModel
        return ViewModelComponentImpl.getVmsInvitationsViewModel(componentImpl);

      case 19: // VmsRequestViewModel
        return ViewModelComponentImpl.getVmsRequestViewModel(componentImpl);

      // Any id outside 0 to 19, such as 20, ends here and throws an AssertionError carrying that
      // id.
      default:
        throw new AssertionError(providerId);
    }
  }
}
