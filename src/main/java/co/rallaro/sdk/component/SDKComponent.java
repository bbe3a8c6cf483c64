/*
 * Builds and hands out the SDK's shared objects: Retrofit service interfaces for the main,
 * auxiliary, logs, trace and OAuth endpoints, their error-body converters, DualCache stores, an
 * authenticated Picasso image loader, Bluetooth handles, settings and assorted managers. An
 * instance comes only from create, which stores the context, client id, token store and
 * environment before anything else is built, then writes the caller's logging and notification
 * flags into their settings. Nearly every accessor builds its object on first call and keeps it in
 * a field, so later calls return the same instance. Some accessors pull in others, as
 * presenceManager pulls in the API client, caches, settings and Bluetooth client. The invalidate
 * methods drop a stored object so the next accessor call builds a fresh one.
 */
package co.rallaro.sdk.component;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StatFs;

import co.rallaro.sdk.ProxySDKConstants;
import co.rallaro.sdk.ProxySDKEnv;
import co.rallaro.sdk.api.Api;
import co.rallaro.sdk.api.AuxApi;
import co.rallaro.sdk.api.Card;
import co.rallaro.sdk.api.CardsCacheSerializer;
import co.rallaro.sdk.api.ExpirableManager;
import co.rallaro.sdk.api.ExpirablesCacheSerializer;
import co.rallaro.sdk.api.GeoFenceInfo;
import co.rallaro.sdk.api.GeoFencesCacheSerializer;
import co.rallaro.sdk.api.HealthManager;
import co.rallaro.sdk.api.HistoryEntry;
import co.rallaro.sdk.api.LogsApi;
import co.rallaro.sdk.api.MoshiBuilders;
import co.rallaro.sdk.api.OAuth;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.api.PresenceCacheSerializer;
import co.rallaro.sdk.api.PresenceManager;
import co.rallaro.sdk.api.TimelineCacheSerializer;
import co.rallaro.sdk.api.TraceApi;
import co.rallaro.sdk.api.http.AuthenticatedInterceptor;
import co.rallaro.sdk.api.http.RequestInterceptor;
import co.rallaro.sdk.api.http.UnauthenticatedInterceptor;
import co.rallaro.sdk.services.BleAdvertiserGuardManager;
import co.rallaro.sdk.services.BleScannerGuardManager;
import co.rallaro.sdk.services.ContactTracer;
import co.rallaro.sdk.services.FileLoggingManager;
import co.rallaro.sdk.services.GeoFencesManager;
import co.rallaro.sdk.services.PushNotificationsClientManager;
import co.rallaro.sdk.settings.BooleanSetting;
import co.rallaro.sdk.settings.Setting;
import co.rallaro.sdk.settings.Settings;
import co.rallaro.sdk.settings.StringSetting;
import co.rallaro.sdk.util.AnalyticsUtil;
import co.rallaro.sdk.util.BuildUtil;
import co.rallaro.sdk.util.FileUtil;
import co.rallaro.sdk.util.Fmea;
import co.rallaro.sdk.util.LocationUtil;
import co.rallaro.sdk.util.MarketAwareAnalyticsLogListener;
import co.rallaro.sdk.util.MarketAwareUrlWrapper;
import co.rallaro.sdk.util.OAuthTokenStore;
import co.rallaro.sdk.util.ProxyEventListener;
import co.rallaro.sdk.util.ProxyEventUtil;
import co.rallaro.sdk.util.UrlWrapper;

import com.polidea.rxandroidble2.RxBleClient;
import com.squareup.picasso.Picasso;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

public class SDKComponent {

    /**
     * Supplies both base URLs, apiBaseUrl and traceApiBaseUrl, to the Retrofit builders; set once
     * by create.
     */
    private ProxySDKEnv env;
    private OAuthTokenStore oAuthTokenStore;
    private AuthenticatedInterceptor authenticatedInterceptor;
    private UnauthenticatedInterceptor oAuthUnauthenticatedInterceptor;
    /**
     * Built once by picassoClient() and kept when invalidatePicasso drops the Picasso instance, so
     * a rebuilt loader reuses the same HTTP client and disk cache.
     */
    private OkHttpClient picassoClient;
    private Api api;
    private Converter<ResponseBody, co.rallaro.sdk.api.Error> authenticatedErrorConverter;
    private DualCache<List<Card>> cardsCache;
    /**
     * This list and the users list below are passed in by create and returned by their getters;
     * nothing else in this class reads them.
     */
    private List<String> fileLogUploadingDomainsSetting;
    private List<String> fileLogUploadingUsersSetting;
    private OAuth oAuth;
    private Converter<ResponseBody, co.rallaro.sdk.api.Error> oAuthErrorConverter;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * Stays null when there is no adapter, the device lacks BLE, or the adapter returns no
     * advertiser, and in that case each bluetoothLeAdvertiser() call looks again.
     */
    private BluetoothLeAdvertiser bluetoothLeAdvertiser;
    private RxBleClient rxBleClient;
    private Picasso picasso;
    /**
     * Declared as the market-aware interface but holding a plain UrlWrapper; only the Picasso
     * client's URL-rewriting interceptor reads it.
     */
    private MarketAwareUrlWrapper urlWrapper = new UrlWrapper();
    private ConnectivityManager connectivityManager;
    private Context context;
    private Settings settings;
    private Setting<Boolean> signalEnabledSetting;
    private Setting<Boolean> debugNotificationsSetting;
    private Setting<Boolean> fileLoggingEnabledSetting;
    private Setting<Boolean> logsEnabledSetting;
    private Setting<Boolean> fileLogUploadingEnabledSetting;
    private Setting<Boolean> autoLogReportingEnabledSetting;
    private Setting<String> fcmTokenSetting;
    private Setting<Boolean> tracerEnabledSetting;
    private DualCache<Map<String, Presence>> expirablesCache;
    private Converter<ResponseBody, co.rallaro.sdk.api.Error> logsAuthenticatedErrorConverter;
    private Converter<ResponseBody, co.rallaro.sdk.api.Error> traceAuthenticatedErrorConverter;
    private LogsApi logsApi;
    private ExpirableManager expirableManager;
    private DualCache<Presence> presenceCache;
    private PresenceManager presenceManager;
    private DualCache<List<HistoryEntry>> timelineCache;
    private HealthManager healthManager;
    private DualCache<List<GeoFenceInfo>> geoFenceCache;
    private AnalyticsUtil analyticsUtil;
    private GeoFencesManager geoFencesManager;
    private FileLoggingManager loggingManager;
    private TraceApi traceApi;
    private AuxApi auxApi;
    private ProxyEventUtil eventUtil;
    private LocationUtil locationUtil;
    private Fmea fmea;
    private BleAdvertiserGuardManager bleAdvertiserGuardManager;
    private BleScannerGuardManager bleScannerGuardManager;
    private ContactTracer contactTracer;
    private PushNotificationsClientManager pushNotificationsClientManager;

    /**
     * Null until setUserId is called, since create does not set it.
     */
    private String userId;
    /**
     * Public and not final, so it can be read or reassigned directly as well as through
     * clientId().
     */
    public String clientId;
    /**
     * Filled by model() from Build.MODEL on first call.
     */
    private BuildUtil.AndroidModel model;

    /**
     * Private, so instances come only from create, which sets the fields the other builders read.
     */
    private SDKComponent() {
    }

    /**
     * Returns one twentieth of the total size of the volume holding dir, clamped to the MIN and
     * MAX disk cache constants. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 /
     * 20 = 204,800,000 bytes before clamping. If StatFs throws, including when dir is null because
     * the cache folder could not be made, the error is logged and the minimum is used.
     */
    private long calculateDiskCacheSize(File dir) {
        long size = ProxySDKConstants.MIN_DISK_CACHE_SIZE; // default min size - 5MB
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Uses the total block count rather than free blocks, so the result does not shrink as
            // the disk fills; both factors are long, so large volumes do not overflow.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 20;
        } catch (Exception e) {
            Timber.e(new Exception(e));
        }
        // Math.min caps large volumes at MAX, then Math.max lifts small volumes up to MIN.
        return Math.max(Math.min(size, ProxySDKConstants.MAX_DISK_CACHE_SIZE), ProxySDKConstants.MIN_DISK_CACHE_SIZE);
    }

    /**
     * Takes the caller's settings flags and log-upload lists; the three flags go through the
     * Settings store, while the two lists are only kept in fields.
     */
    public static SDKComponent create(Context context,
                                      String clientId,
                                      OAuthTokenStore oAuthTokenStore,
                                      ProxySDKEnv env,
                                      boolean fileLoggingEnabled,
                                      boolean fileLogUploadingEnabled,
                                      List<String> fileLogUploadingDomainsSetting,
                                      List<String> fileLogUploadingUsersSetting,
                                      boolean debugNotificationsEnabled) {
        Timber.i("SDKComponent created");
        SDKComponent component = new SDKComponent();
        component.context = context;
        component.clientId = clientId;
        component.oAuthTokenStore = oAuthTokenStore;
        component.env = env;
        // Must come after context is assigned, because each setting accessor builds the shared
        // Settings from context on first use. These set calls run on every create call.
        component.fileLoggingEnabledSetting().set(fileLoggingEnabled);
        component.fileLogUploadingEnabledSetting().set(fileLogUploadingEnabled);
        component.debugNotificationsSetting().set(debugNotificationsEnabled);
        component.fileLogUploadingDomainsSetting = fileLogUploadingDomainsSetting;
        component.fileLogUploadingUsersSetting = fileLogUploadingUsersSetting;
        return component;
    }

    /**
     * Auxiliary API client: env.apiBaseUrl() with no "v1/" segment, HTTP_TIMEOUT, and the Moshi
     * instance that includes the cards adapter. OkHttp runs application interceptors in the order
     * added, so the shared authenticated interceptor handles a request before the logging one. The
     * RequestInterceptor is a network interceptor and runs only for requests that actually go to
     * the network.
     */
    private Retrofit createAuxRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes the logging interceptor pass requests through without writing anything.
        logging.level(HttpLoggingInterceptor.Level.NONE);
        // Retrofit rejects a base URL whose path does not end in a slash, so apiBaseUrl must end
        // with one here and for the "v1/" joins elsewhere.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(env.apiBaseUrl());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor(
                                RequestInterceptor.Level.Network,
                                context,
                                answersUtil())
                )
                .addInterceptor(getAuthenticatedInterceptor())
                .addInterceptor(logging);
        // Every call builds a new OkHttpClient and Retrofit; only the service or converter made
        // from it is kept, in the lazy accessors.
        return
                builder
                        .client(clientBuilder
                                .connectTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .readTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .writeTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .build()
                        )
                        .addConverterFactory(MoshiConverterFactory.create(MoshiBuilders.buildMoshiWithCardsAdapter()))
                        .build();
    }

    /**
     * Returns the stored advertiser if set; otherwise asks the adapter only when an adapter exists
     * and the package manager reports the BLE feature. Android's getBluetoothLeAdvertiser returns
     * null while Bluetooth is off or when advertising is unsupported, so the result may be null
     * and a later call tries again.
     */
    private BluetoothLeAdvertiser createBluetoothLeAdvertiser() {
        if (bluetoothLeAdvertiser == null
            && bluetoothAdapter() != null
            && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bluetoothLeAdvertiser = bluetoothAdapter().getBluetoothLeAdvertiser();
        }
        return bluetoothLeAdvertiser;
    }

    /**
     * The RAM layer holds up to 100 entries, since the size function counts each value as 1. The
     * disk layer is capped at 52428800 bytes, which is 50 × 1024 × 1024, or 50 MiB, and is written
     * through CardsCacheSerializer.
     */
    private DualCache<List<Card>> createCardsCache() {
        return new Builder<List<Card>>(ProxySDKConstants.CARDS_CACHE, ProxySDKConstants.CARDS_CACHE_VER)
                .useReferenceInRam(100, value -> 1)
                .useSerializerInDisk(52428800, true, new CardsCacheSerializer(), context)
                .build();
    }

    /**
     * Returns the picasso-cache folder under the app's cache path, or null when it is missing and
     * mkdirs fails; calculateDiskCacheSize then falls back to its minimum.
     */
    private File createDefaultCacheDir() {
        final String FOLDER_PATH = "picasso-cache";
        File cache = new File(FileUtil.getCacheDirPath(context), FOLDER_PATH);
        if (!cache.exists()) {
            cache = cache.mkdirs() ? cache : null; // mkdirs returns whether creation was successful
        }
        return cache;
    }

    /**
     * Same layout as createCardsCache, with 100 entries in RAM and 50 MiB on disk, but with
     * ExpirablesCacheSerializer.
     */
    private DualCache<Map<String, Presence>> createExpirablesCache() {
        return new Builder<Map<String, Presence>>(ProxySDKConstants.EXPIRABLES_CACHE, ProxySDKConstants.EXPIRABLES_CACHE_VER)
                .useReferenceInRam(100, value -> 1)
                .useSerializerInDisk(52428800, true, new ExpirablesCacheSerializer(), context)
                .build();
    }

    /**
     * Same layout as createCardsCache, with 100 entries in RAM and 50 MiB on disk, but with
     * GeoFencesCacheSerializer.
     */
    private DualCache<List<GeoFenceInfo>> createGeoFencesCache() {
        return new Builder<List<GeoFenceInfo>>(ProxySDKConstants.GEOFENCES_CACHE, ProxySDKConstants.GEOFENCES_CACHE_VER)
                .useReferenceInRam(100, value -> 1)
                .useSerializerInDisk(52428800, true, new GeoFencesCacheSerializer(), context)
                .build();
    }

    /**
     * Differs from createAuxRetrofit only in using LOGS_HTTP_TIMEOUT for connect, read and write,
     * and the Moshi instance without the cards adapter.
     */
    private Retrofit createLogsRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.NONE);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(env.apiBaseUrl());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor(
                                RequestInterceptor.Level.Network,
                                context,
                                answersUtil())
                )
                .addInterceptor(getAuthenticatedInterceptor())
                .addInterceptor(logging);
        return
                builder
                        .client(clientBuilder.connectTimeout(ProxySDKConstants.LOGS_HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .readTimeout(ProxySDKConstants.LOGS_HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .writeTimeout(ProxySDKConstants.LOGS_HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .build()
                        )
                        .addConverterFactory(MoshiConverterFactory.create(MoshiBuilders.buildMoshiWithoutCardsAdapter()))
                        .build();
    }

    /**
     * Sends requests through the unauthenticated interceptor instead of the token-store-backed
     * one, under apiBaseUrl plus "v1/", with the cards-adapter Moshi.
     */
    private Retrofit createOAuthRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.NONE);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(env.apiBaseUrl() + "v1/");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor(
                                RequestInterceptor.Level.Network,
                                context,
                                answersUtil())
                )
                .addInterceptor(getOauthInterceptor())
                .addInterceptor(logging);
        return
                builder
                        .client(clientBuilder
                                .connectTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .readTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .writeTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                                .build()
                        )
                        .addConverterFactory(MoshiConverterFactory.create(MoshiBuilders.buildMoshiWithCardsAdapter()))
                        .build();
    }

    /**
     * Sizes an OkHttp disk cache for image responses from the volume that holds the picasso-cache
     * folder.
     */
    private Cache createPicassoCache() {
        File cacheDir = createDefaultCacheDir();
        long diskCacheSize = calculateDiskCacheSize(cacheDir);
        return new okhttp3.Cache(cacheDir, diskCacheSize);
    }

    /**
     * The authenticated interceptor is added before the URL-rewriting one, so it sees each request
     * first. The rewrite then keeps the headers it carries while swapping the URL through
     * urlWrapper.getImageUrl and forcing GET. Redirects are not followed, and responses go through
     * the given disk cache.
     */
    private OkHttpClient createPicassoClient(AuthenticatedInterceptor authenticatedInterceptor, Cache cache, AnalyticsUtil util) {
        return new OkHttpClient.Builder()
                .addInterceptor(authenticatedInterceptor)
                .addNetworkInterceptor(new RequestInterceptor(
                                RequestInterceptor.Level.Network,
                                context,
                                util)
                )
                .addInterceptor(chain -> {
                    // chain.request() here already includes any changes made by the authenticated
                    // interceptor, and newBuilder copies its headers.
                    Request newRequest = chain.request()
                     .newBuilder()
                     .url(urlWrapper.getImageUrl(chain.request().url().toString()))
                     .get()
                     .build();
                    return chain.proceed(newRequest);
                })
                .followRedirects(false)
                .cache(cache)
                .build();
    }

    /**
     * Same layout as createCardsCache, with 100 entries in RAM and 50 MiB on disk, but with
     * PresenceCacheSerializer.
     */
    private DualCache<Presence> createPresenceCache() {
        return new Builder<Presence>(ProxySDKConstants.PRESENCE_CACHE, ProxySDKConstants.PRESENCE_CACHE_VER)
                .useReferenceInRam(100, value -> 1)
                .useSerializerInDisk(52428800, true, new PresenceCacheSerializer(), context)
                .build();
    }

    /**
     * Main API client: apiBaseUrl plus "v1/", HTTP_TIMEOUT, and no cards adapter. Both api() and
     * apiErrorConverter() call it, so each gets its own Retrofit and OkHttpClient, though both
     * share the one authenticated interceptor.
     */
    private Retrofit createRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.NONE);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(env.apiBaseUrl() + "v1/");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor(
                        RequestInterceptor.Level.Network,
                        context,
                        answersUtil())
                )
                .addInterceptor(getAuthenticatedInterceptor())
                .addInterceptor(logging);

        return builder
                .client(clientBuilder.connectTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build()
                )
                .addConverterFactory(MoshiConverterFactory.create(MoshiBuilders.buildMoshiWithoutCardsAdapter()))
                .build();
    }

    /**
     * Same layout as createCardsCache, with 100 entries in RAM and 50 MiB on disk, but with
     * TimelineCacheSerializer.
     */
    private DualCache<List<HistoryEntry>> createTimelineCache() {
        return new Builder<List<HistoryEntry>>(ProxySDKConstants.TIMELINE_CACHE, ProxySDKConstants.TIMELINE_CACHE_VER)
                .useReferenceInRam(100, value -> 1)
                .useSerializerInDisk(52428800, true, new TimelineCacheSerializer(), context)
                .build();
    }

    /**
     * Same as createRetrofit but rooted at env.traceApiBaseUrl(), with no "v1/" segment.
     */
    private Retrofit createTraceRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.NONE);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(env.traceApiBaseUrl());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor(
                                RequestInterceptor.Level.Network,
                                context,
                                answersUtil())
                )
                .addInterceptor(getAuthenticatedInterceptor())
                .addInterceptor(logging);
        return builder
                .client(clientBuilder
                        .connectTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(ProxySDKConstants.HTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                        .build()
                )
                .addConverterFactory(MoshiConverterFactory.create(MoshiBuilders.buildMoshiWithoutCardsAdapter()))
                .build();
    }

    /**
     * One instance, built from the token store given to create, is shared by every authenticated
     * Retrofit client and the Picasso client.
     */
    private AuthenticatedInterceptor getAuthenticatedInterceptor() {
        if (authenticatedInterceptor == null) {
            authenticatedInterceptor = new AuthenticatedInterceptor(oAuthTokenStore);
        }
        return authenticatedInterceptor;
    }

    /**
     * Read only by createOAuthRetrofit.
     */
    private UnauthenticatedInterceptor getOauthInterceptor() {
        if (oAuthUnauthenticatedInterceptor == null) {
            oAuthUnauthenticatedInterceptor = new UnauthenticatedInterceptor();
        }
        return oAuthUnauthenticatedInterceptor;
    }

    /**
     * Every setting accessor comes through here, so all settings share one Settings built from
     * context, which create assigns first.
     */
    private Settings provideSettings() {
        if (settings == null) {
            settings = new Settings(context);
        }
        return settings;
    }

    public BleAdvertiserGuardManager advertiserGuardManager() {
        if (bleAdvertiserGuardManager == null) {
            bleAdvertiserGuardManager = new BleAdvertiserGuardManager(context);
        }
        return bleAdvertiserGuardManager;
    }

    /**
     * The same AnalyticsUtil is handed to every RequestInterceptor, and setAnalyticsLogListener
     * sets its listener on this instance, the one those interceptors hold.
     */
    public AnalyticsUtil answersUtil() {
        if (analyticsUtil == null) {
            analyticsUtil = new AnalyticsUtil();
        }
        return analyticsUtil;
    }

    public Api api() {
        if (api == null) {
            api = createRetrofit().create(Api.class);
        }
        return api;
    }

    /**
     * Builds a separate Retrofit only to take its Moshi-based converter for the Error type; with
     * the empty annotation array, no annotations take part in the converter lookup.
     */
    public Converter<ResponseBody, co.rallaro.sdk.api.Error> apiErrorConverter() {
        if (authenticatedErrorConverter == null) {
            authenticatedErrorConverter = createRetrofit().responseBodyConverter(co.rallaro.sdk.api.Error.class, new Annotation[0]);
        }

        return authenticatedErrorConverter;
    }

    /**
     * Key autoLogReportingEnabled, default false.
     */
    public Setting<Boolean> autoLogReportingEnabledSetting() {
        if (autoLogReportingEnabledSetting == null) {
            autoLogReportingEnabledSetting =
                    new BooleanSetting(provideSettings(), "autoLogReportingEnabled", false);
        }
        return autoLogReportingEnabledSetting;
    }

    public AuxApi auxApi() {
        if (auxApi == null) {
            auxApi = createAuxRetrofit().create(AuxApi.class);
        }
        return auxApi;
    }

    /**
     * BluetoothManager.getAdapter returns null on a device without Bluetooth; the field then stays
     * null and the lookup repeats on the next call.
     */
    public BluetoothAdapter bluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager().getAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * Defers to createBluetoothLeAdvertiser, so a null result is looked up again on each call.
     */
    public BluetoothLeAdvertiser bluetoothLeAdvertiser() {
        if (bluetoothLeAdvertiser == null) {
            bluetoothLeAdvertiser = createBluetoothLeAdvertiser();
        }
        return bluetoothLeAdvertiser;
    }

    public BluetoothManager bluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return bluetoothManager;
    }

    /**
     * invalidateCardsCache sets the field back to null, so the next call builds a fresh cache.
     */
    public DualCache<List<Card>> cardsCache() {
        if (cardsCache == null) {
            cardsCache = createCardsCache();
        }
        return cardsCache;
    }

    public String clientId() {
        return clientId;
    }

    public ConnectivityManager connectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
    
    public ContactTracer contactTracer() {
        if (contactTracer == null) {
            contactTracer = new ContactTracer();
        }
        return contactTracer;
    }

    public Context context() {
        return context;
    }

    /**
     * Key debugNotificationsEnabled, default false; create writes the caller's flag here.
     */
    public Setting<Boolean> debugNotificationsSetting() {
        if (debugNotificationsSetting == null) {
            debugNotificationsSetting =
                    new BooleanSetting(provideSettings(), "debugNotificationsEnabled", false);
        }
        return debugNotificationsSetting;
    }

    /**
     * Reads ANDROID_ID from the secure settings on each call, with no caching; the lint
     * suppression covers this hardware identifier.
     */
    @SuppressLint("HardwareIds")
    public String deviceId() {
        return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        );
    }

    public ExpirableManager expirableManager() {
        if (expirableManager == null) {
            expirableManager = new ExpirableManager(context, createExpirablesCache());
        }
        return expirableManager;
    }

    public DualCache<Map<String, Presence>> expirablesCache() {
        if (expirablesCache == null) {
            expirablesCache = createExpirablesCache();
        }
        return expirablesCache;
    }

    /**
     * Key fcmToken; create does not write it.
     */
    public Setting<String> fcmTokenSetting() {
        if (fcmTokenSetting == null) {
            fcmTokenSetting = new StringSetting(provideSettings(), "fcmToken", "");
        }
        return fcmTokenSetting;
    }

    public List<String> fileLogUploadingDomainsSetting() {
        return fileLogUploadingDomainsSetting;
    }

    /**
     * Key fileLogUploadingEnabled, default false; create writes the caller's flag here.
     */
    public Setting<Boolean> fileLogUploadingEnabledSetting() {
        if (fileLogUploadingEnabledSetting == null) {
            fileLogUploadingEnabledSetting =
                    new BooleanSetting(provideSettings(), "fileLogUploadingEnabled", false);
        }
        return fileLogUploadingEnabledSetting;
    }

    public List<String> fileLogUploadingUsersSetting() {
        return fileLogUploadingUsersSetting;
    }

    /**
     * Key fileLoggingEnabled, default true; create writes the caller's flag here.
     */
    public Setting<Boolean> fileLoggingEnabledSetting() {
        if (fileLoggingEnabledSetting == null) {
            fileLoggingEnabledSetting =
                    new BooleanSetting(provideSettings(), "fileLoggingEnabled", true);
        }
        return fileLoggingEnabledSetting;
    }

    public FileLoggingManager fileLoggingManager() {
        if (loggingManager == null) {
            loggingManager = new FileLoggingManager(context);
        }
        return loggingManager;
    }

    public Fmea fmea() {
        if (fmea == null) {
            fmea = new Fmea();
        }
        return fmea;
    }

    /**
     * Joins the package name and ANDROID_ID with a hyphen; for example, package a.b and id 1234
     * give "a.b-1234".
     */
    @SuppressLint("HardwareIds")
    public String formattedDeviceId() {
        return String.format("%s-%s", context().getPackageName(), deviceId());
    }

    public DualCache<List<GeoFenceInfo>> geoFencesCache() {
        if (geoFenceCache == null) {
            geoFenceCache = createGeoFencesCache();
        }
        return geoFenceCache;
    }

    public GeoFencesManager geoFencesManager() {
        if (geoFencesManager == null) {
            geoFencesManager = new GeoFencesManager(context);
        }
        return geoFencesManager;
    }

    /**
     * Building it also builds api() and apiErrorConverter() if they do not exist yet.
     */
    public HealthManager healthManager() {
        if (healthManager == null) {
            healthManager = new HealthManager(context, api(), apiErrorConverter());
        }
        return healthManager;
    }

    /**
     * Going through cardsCache() builds a cache if none exists, so the check passes and invalidate
     * runs even before first use. The field is then nulled, so the next cardsCache() call builds a
     * new instance. Any exception is logged and not rethrown.
     */
    public void invalidateCardsCache() {
        Timber.d("invalidateCardsCache");

        try {
            if (cardsCache() != null) {
                // Safe to read the field here, since cardsCache() has just assigned it.
                cardsCache.invalidate();
                cardsCache = null;
            }
        } catch (Exception e) {
            Timber.e(new Exception(e), "invalidateCardsCache Failed: %s", e.getMessage());
        }
    }

    /**
     * Same pattern as invalidateCardsCache but without the try/catch, so an exception from
     * invalidate reaches the caller.
     */
    public void invalidateExpirablesCache() {
        if (expirablesCache() != null) {
            expirablesCache.invalidate();
            expirablesCache = null;
        }
    }

    public void invalidateGeoFencesCache() {
        if (geoFencesCache() != null) {
            geoFenceCache.invalidate();
            geoFenceCache = null;
        }
    }

    /**
     * Reads the field directly, so nothing is built when no loader exists. Only the Picasso
     * instance is shut down and dropped; picassoClient and its disk cache stay, and picasso()
     * rebuilds on the same client.
     */
    public void invalidatePicasso() {
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
    }

    public void invalidatePresenceCache() {
        if (presenceCache() != null) {
            presenceCache.invalidate();
            presenceCache = null;
        }
    }

    public void invalidateTimelineCache() {
        if (timelineCache() != null) {
            timelineCache.invalidate();
            timelineCache = null;
        }
    }

    public LocationUtil locationUtil() {
        if (locationUtil == null) {
            locationUtil = new LocationUtil();
        }
        return locationUtil;
    }

    /**
     * Uses the logs Retrofit, so calls get LOGS_HTTP_TIMEOUT instead of HTTP_TIMEOUT.
     */
    public LogsApi logsApi() {
        if (logsApi == null) {
            logsApi = createLogsRetrofit().create(LogsApi.class);
        }
        return logsApi;
    }

    public Converter<ResponseBody, co.rallaro.sdk.api.Error> logsApiErrorConverter() {
        if (logsAuthenticatedErrorConverter == null) {
            logsAuthenticatedErrorConverter = createTraceRetrofit().responseBodyConverter(co.rallaro.sdk.api.Error.class, new Annotation[0]);
        }

        return logsAuthenticatedErrorConverter;
    }

    public Setting<Boolean> logsEnabledSetting() {
        if (logsEnabledSetting == null) {
            logsEnabledSetting =
                    new BooleanSetting(provideSettings(), "logsEnabled", true);
        }
        return logsEnabledSetting;
    }

    /**
     * Maps the Build.MODEL string through fromModel once and keeps the result.
     */
    public BuildUtil.AndroidModel model() {
        if (model == null) {
            model = BuildUtil.AndroidModel.fromModel(Build.MODEL);
        }
        return model;
    }

    /**
     * Requests skip the token-store interceptor; see createOAuthRetrofit.
     */
    public OAuth oAuth() {
        if (oAuth == null) {
            oAuth = createOAuthRetrofit().create(OAuth.class);
        }
        return oAuth;
    }

    public Converter<ResponseBody, co.rallaro.sdk.api.Error> oAuthErrorConverter() {
        if (oAuthErrorConverter == null) {
            oAuthErrorConverter = createOAuthRetrofit().responseBodyConverter(co.rallaro.sdk.api.Error.class, new Annotation[0]);
        }

        return oAuthErrorConverter;
    }

    public OAuthTokenStore oAuthResolver() {
        return oAuthTokenStore;
    }

    /**
     * Wraps the shared picassoClient in an OkHttp3Downloader, so image loads carry the
     * authenticated interceptor, the URL rewriting and the disk cache. A new instance is built
     * after invalidatePicasso.
     */
    public Picasso picasso() {
        if (picasso == null) {
            OkHttpClient client = picassoClient();
            picasso = new Picasso.Builder(context)
                    .downloader(new com.squareup.picasso.OkHttp3Downloader(client))
                    .build();
        }
        return picasso;
    }

    /**
     * Creating the client also creates the picasso-cache folder and sizes its disk cache from that
     * volume.
     */
    public OkHttpClient picassoClient() {
        if (picassoClient == null) {
            picassoClient = createPicassoClient(getAuthenticatedInterceptor(), createPicassoCache(), answersUtil());
        }
        return picassoClient;
    }

    public DualCache<Presence> presenceCache() {
        if (presenceCache == null) {
            presenceCache = createPresenceCache();
        }
        return presenceCache;
    }

    /**
     * The first call builds every dependency listed below that does not yet exist, including the
     * main API client, presence cache, expirable manager, RxBleClient, geofence and health
     * managers; later calls return the stored manager.
     */
    public PresenceManager presenceManager() {
        if (presenceManager == null) {
            presenceManager = PresenceManager.create(
                    context,
                    api(),
                    apiErrorConverter(),
                    presenceCache(),
                    connectivityManager(),
                    expirableManager(),
                    signalEnabledSetting(),
                    rxBleClient(),
                    answersUtil(),
                    geoFencesManager(),
                    healthManager()
            );
        }
        return presenceManager;
    }

    public ProxyEventUtil proxyEventUtil() {
        if (eventUtil == null) {
            eventUtil = new ProxyEventUtil();
        }
        return eventUtil;
    }

    public PushNotificationsClientManager pushNotificationsClientManager() {
        if (pushNotificationsClientManager == null) {
            pushNotificationsClientManager = new PushNotificationsClientManager();
        }
        return pushNotificationsClientManager;
    }

    /**
     * Built from the context on first use and kept.
     */
    public RxBleClient rxBleClient() {
        if (rxBleClient == null) {
            rxBleClient = RxBleClient.create(context);
        }
        return rxBleClient;
    }

    public BleScannerGuardManager scannerGuardManager() {
        if (bleScannerGuardManager == null) {
            bleScannerGuardManager = new BleScannerGuardManager(context);
        }
        return bleScannerGuardManager;
    }

    /**
     * Builds the shared AnalyticsUtil if needed and sets the listener on it.
     */
    public void setAnalyticsLogListener(MarketAwareAnalyticsLogListener listener) {
        answersUtil().setAnalyticsLogListener(listener);
    }

    /**
     * Builds the shared ProxyEventUtil if needed and sets the listener on it.
     */
    public void setProxyEventListener(ProxyEventListener listener) {
        proxyEventUtil().setEventListener(listener);
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Key signalEnabled, default true; also passed to PresenceManager.create.
     */
    public Setting<Boolean> signalEnabledSetting() {
        if (signalEnabledSetting == null) {
            signalEnabledSetting =
                    new BooleanSetting(provideSettings(), "signalEnabled", true);
        }
        return signalEnabledSetting;
    }

    public DualCache<List<HistoryEntry>> timelineCache() {
        if (timelineCache == null) {
            timelineCache = createTimelineCache();
        }
        return timelineCache;
    }

    /**
     * Uses the trace Retrofit rooted at traceApiBaseUrl.
     */
    public TraceApi traceApi() {
        if (traceApi == null) {
            traceApi = createTraceRetrofit().create(TraceApi.class);
        }
        return traceApi;
    }

    public Converter<ResponseBody, co.rallaro.sdk.api.Error> traceApiErrorConverter() {
        if (traceAuthenticatedErrorConverter == null) {
            traceAuthenticatedErrorConverter = createTraceRetrofit().responseBodyConverter(co.rallaro.sdk.api.Error.class, new Annotation[0]);
        }

        return traceAuthenticatedErrorConverter;
    }

    /**
     * Key tracerEnabled, default false.
     */
    public Setting<Boolean> tracerEnabledSetting() {
        if (tracerEnabledSetting == null) {
            tracerEnabledSetting = new BooleanSetting(provideSettings(), "tracerEnabled", false);
        }
        return tracerEnabledSetting;
    }

    /**
     * Returns null until setUserId has been called.
     */
    public String userId() {
        return userId;
    }
}
