package com.dallanex.kastlesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSReaderInteractorImplementor;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.config.KSConfiguration;
import com.dallanex.kastlesdk.config.KSConfigurationManager;
import com.dallanex.kastlesdk.lifecycle.AppLifecycleObserver;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback;
import com.dallanex.kastlesdk.pushnotification.KSPushNotificationImplementor;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceManagerImplementor;
import com.dallanex.kastlesdk.services.api.common.KSServiceManagerInternalInteractor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceImplementor;

import java.lang.ref.WeakReference;

/**
 * This class DallanexManager is responsible for setting up the following:
 * 1) It manages the lifecycle of the SDK.
 * 2) It hosts BLE related functionality/service
 * 3) It requests the readers' data.
 *
 */

public class DallanexManager {

    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String tag = DallanexManager.class.getName();
    public static final int PERMISSION_REQUEST_CODE = 1001;

    private Context appContext;
    private Application application;
    private static DallanexManager instance;
    /**
     * Held weakly so the SDK does not keep the host's callback alive. The host must keep its own
     * strong reference, or failures are only logged.
     */
    private WeakReference<KSBLEFailureCallback> failureCallbackRef;

    private KSLoggingImplementor loggingImplementor;

    /**
     * It's a private constructor.
     */
    private DallanexManager() {
        super();
    }

    /**
     * It is used to register the Application lifecycle events.
     */
    private void registerLifecycleObserver(){
        ProcessLifecycleOwner.get().getLifecycle().addObserver( new AppLifecycleObserver() );
    }

    /**
     * It is used to initialize the logger used in the SDK.
     */
    private void initLogger() {
        if ( appContext != null )
            KSLogger.initialize( appContext );
    }

    /**
     * Singleton instance creation to be used across the framework.
     */
    public static DallanexManager getInstance(){

        // Double-checked creation; the lock is the KSBLEManager class object, so it shares that
        // monitor with any code synchronized on that class.
        if ( instance == null ) {
            synchronized ( KSBLEManager.class ) {
                if ( instance == null )
                    instance = new DallanexManager();
            }
        }

        return instance;
    }

    KSLoggingImplementor getLoggingImplementor() {
        return this.loggingImplementor;
    }

    /**
     * Used to pass callback from API's.
     */
    public KSServiceManagerInternalInteractor fetchInternalServiceManagerInteractor() {
        return new KSServiceManagerImplementor();
    }

    /**
     * Used to initialize the logging interactor
     */
    public KSLoggingInteractor fetchLoggingInteractor() {
        // Created lazily and then reused, so KSPDFJobService delivers results to the same object
        // the host received. After resetLogging, the next call creates a new one.
        if ( loggingImplementor == null )
            loggingImplementor = new KSLoggingImplementor();
        return loggingImplementor;
    }

    /**
     * Used to initialize the Push notification interactor
     */
    public KSPushNotificationInteractor fetchPushNotificationInteractor() {
        // Unlike the logging interactor, this method and the other fetch methods return a new
        // instance on every call.
        return new KSPushNotificationImplementor();
    }

    /**
     * Used to fetch the reader interactor to access it's callbacks.
     */
    public KSReaderInteractor fetchReaderInteractor() {
        return new KSReaderInteractorImplementor();
    }

    /**
     * Used to fetch the implementor to access its callbacks.
     */
    public KSServiceManagerInteractor fetchServiceManagerInteractor() {
        return new KSServiceManagerImplementor();
    }

    @Deprecated
    public KSUserPreferenceInteractor fetchUserPreferenceInteractor() {
        return new KSUserPreferenceImplementor();
    }

    /**
     * This method allows user to stop scanning service if it is running.
     */
    public void forceStopBLEService() {
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.stopBLEService();
        // Stops the service first, then persists the force-stop flag.
        KSAppPreference.saveBLEServiceForceStopFlag( true );
    }

    public Context getAppContext() {
        return appContext;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * This method allows user to initialize SDK. It will register the lifecycle of application
     * @param application - references of current running application.
     */
    public void init( Application application, KSBLEFailureCallback failureCallback ) {
        this.application = application;
        // Must be set before initLogger, because initLogger does nothing while appContext is null.
        this.appContext = application.getBaseContext();
        this.failureCallbackRef = new WeakReference<>( failureCallback );
        // The lifecycle observer is added on every init call, so calling init more than once adds
        // more than one observer.
        this.registerLifecycleObserver();
        initLogger();
    }

    /**
     * This method allows the user to initialize the bluetooth process. This should be called from
     * the Activity or Fragment.
     * @param activity - it holds the reference of the calling activity.
     */
    @Deprecated
    public synchronized void initBLE( Activity activity ) {
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.initialize( activity );
    }

    public synchronized void notifyBLEFailure( KSBLEReaderErrorModel errorModel ) {
        // Before init, failures are dropped without logging.
        if ( appContext == null || failureCallbackRef == null ) return;
        // Delivers the callback on the main thread. Both the weak reference and its target are
        // re-read when the post runs.
        Handler mainHandler = new Handler( appContext.getMainLooper() );
        mainHandler.post( new Runnable() {
            @Override public void run() {
                if ( failureCallbackRef != null ){
                    KSBLEFailureCallback failureCallback = failureCallbackRef.get();
                    if ( failureCallback != null ){
                        KSLogger.i( null, tag, "Notified app to restart process." );
                        failureCallback.onBLEProcessFailed( errorModel );
                    }
                    else
                        KSLogger.i( null, tag, "Unable to notified app about error as no subscriber" );
                }else
                    KSLogger.i( null, tag, "Unable to notified app about error as no subscriber " );
            } } );
    }

    /**
     * Request permission result callback.
     */
    @Deprecated
    public void onRequestPermissionsResult(){
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.updateOnRequestPermissionsResult();
    }

    /**
     * It will initiate the reader access process.
     * @param readerModel-specifies the reader information
     */
    @Deprecated
    public void openDoorForIntentType( KSBLEReaderModel readerModel ){
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.connectToDevice( readerModel );
    }

    /**
     * This method will request to get all reader's data.
     */
    @Deprecated
    public void refreshReaderData(){
        KSLogger.i(null, tag, "Refresh Reader Data from App Interface" );
        // This local shadows the field. A null value means init has not run, and syncing is
        // skipped.
        Context appContext = getAppContext();
        if ( appContext != null ) this.requestReaderDataUpdate( appContext );
        else KSLogger.i( null, tag, "Null instance of Context. Skip syncing readers data" );
    }

    /**
     * This api function will register the readers callback.
     * @param bleCallback -  protocol reference of KSBLECallback.
     */
    @Deprecated
    public void registerReaderCallback( KSBLECallback bleCallback ){
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.registerReaderCallback( bleCallback );
    }

    /**
     * This method allows user to initialize SDK with the provided sdk configuration.
     * @param configuration - Configuration for the SDK
     */
    public synchronized void setConfiguration(KSConfiguration configuration) {
        KSConfigurationManager.configure( configuration );
    }

    /**
     * This method removes the reader callbacks from the memory.
     */
    @Deprecated
    public void unregisterReaderCallback(){
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.unregisterReaderCallback();
    }

    /**
     * Requests the update of the readers' data.
     * @param appContext - application context
     */
    private void requestReaderDataUpdate( Context appContext ) {
        // The null check applies to the argument. The enqueue itself uses the singleton's stored
        // app context.
        if( appContext == null ) return;
        Intent intent = new Intent( "FETCH_READERS_DATA" );
        KSUpdateReadersDataService.enqueue(
                DallanexManager.getInstance().getAppContext(),
                intent );
    }

    /**
     * Provides permission status to the host app
     * @param permissionsStatusCallback - callback for the permissions
     */
    public void onRequestPermissionsResult( KSPermissionsStatusCallback permissionsStatusCallback ) {

        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.updateOnRequestPermissionsResult( permissionsStatusCallback );
    }

    @Deprecated
    public synchronized void initBLE( Activity activity, KSInitBLECallback callback ) {
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.initialize( callback );
    }

    public synchronized void initBLE( KSInitBLECallback callback ) {
        KSBLEManager bleManager = KSBLEManager.getInstance();
        bleManager.initialize( callback );
    }

    void resetLogging() {
        // Drops the shared logging implementor. PDF results posted afterwards find no implementor
        // and are not delivered.
        this.loggingImplementor = null;
    }
}
