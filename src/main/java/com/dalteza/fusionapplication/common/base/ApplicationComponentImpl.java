/*
 * Holds the application-wide dependency graph. It keeps the application context module and
 * AppModule, and builds each shared object (session cache, date formats, HostApi, resources,
 * preferences, user model) by chaining static factory calls. Private provide methods do the
 * building, and the static get accessors expose them to the view model and fragment components in
 * this package. No field stores a built object, so every accessor call runs its factory chain
 * again. retainedComponentBuilder() passes this instance down, so lower components read from the
 * same graph.
 */
package com.dalteza.fusionapplication.common.base;

import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.DateFormats;

import app.di.AppModule;
import di.AppPreferencesFactory;
import di.BaseUrlFactory;
import di.DateFormatsFactory;
import di.GsonFactory;
import di.HostApiFactory;
import di.OkHttpClientFactory;
import di.ResourceWrapperFactory;
import di.RetrofitFactory;
import di.SessionManagerFactory;
import di.UserModelFactory;

import retrofit2.Retrofit;

public final class ApplicationComponentImpl extends BaseApplicationComponent {
  /**
   * Same object as this; it is handed to ActivityRetainedComponentBuilder so child components call
   * back into this graph.
   */
  private final ApplicationComponentImpl self = this;

  /**
   * Supplies the application context to the session cache, resource wrapper and preferences
   * factories.
   */
  final dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;

  /**
   * Passed as the first argument to every factory; ViewModelComponentImpl also reads it directly
   * for the spaces and scan confirmation repositories.
   */
  final AppModule appModule;

  ApplicationComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam,
      AppModule appModuleParam) {
    this.applicationModule = applicationContextModuleParam;
    this.appModule = appModuleParam;


  }

  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }

  @Override
  public void injectCbreApplication(CbreApplication cbreApplication) {
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder(self);
  }

  private SessionCache provideSessionManager() {
    return SessionManagerFactory.provideSessionManager(appModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
  }

  private DateFormats provideDateFormats() {
    // Builds a SessionCache first, so one date-formats request runs both factories.
    return DateFormatsFactory.provideDateFormats(appModule, provideSessionManager());
  }

  private HostApi provideHostApi() {
    // One call runs the Gson, OkHttpClient, base URL, Retrofit and HostApi factories in turn.
    return HostApiFactory.provideHostApi(appModule, GsonFactory.provideGson(appModule), provideRetrofit());
  }

  private ResourceProvider provideResourceProvider() {
    return ResourceWrapperFactory.provideResourceWrapper(appModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
  }

  private AppPreferences provideAppPreferences() {
    return AppPreferencesFactory.provideAppPreferences(appModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
  }

  private UserModel provideUserModel() {
    return UserModelFactory.provideUserModel(appModule, provideSessionManager());
  }

  private Retrofit provideRetrofit() {
    return RetrofitFactory.provideRetrofit(appModule, OkHttpClientFactory.provideOkHttpClient(appModule), BaseUrlFactory.provideBaseUrl(appModule));
  }

  /**
   * These static accessors let same-package components reach the private providers; for example,
   * FragmentInjectorImpl calls getHostApi(applicationComponent).
   */
  static SessionCache getSessionManager(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideSessionManager();
  }

  static DateFormats getDateFormats(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideDateFormats();
  }

  static HostApi getHostApi(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideHostApi();
  }

  static ResourceProvider getResourceProvider(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideResourceProvider();
  }

  static AppPreferences getAppPreferences(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideAppPreferences();
  }

  static UserModel getUserModel(ApplicationComponentImpl applicationComponentImpl) {
    return applicationComponentImpl.provideUserModel();
  }
}
