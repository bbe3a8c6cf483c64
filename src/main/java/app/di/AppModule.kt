/*
 * Builds the app's shared objects by hand: resource access, repositories, preferences, values from
 * the session cache and the networking stack. The network objects chain together:
 * provideOkHttpClient and getBaseUrl feed provideRetrofit, and that Retrofit plus provideGson feed
 * provideHostApi. Date formats and the user are read from the SessionCache held by the application
 * object. The class keeps no state, and most methods build a new object on each call, so a caller
 * needing one shared instance must keep it.
 */
package app.di

import android.content.Context
import com.dalteza.fusionapplication.common.base.AndroidResourceProvider
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.CbreApplication
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.AuthInterceptor
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.HostApiClient
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository
import com.google.gson.Gson
import monitor.HttpMonitorInterceptor
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class AppModule {

    /* P R O V I D E R S */

    fun provideResourceWrapper(context: Context): ResourceProvider {
        return AndroidResourceProvider(context)
    }


    /* S E S S I O N */
    fun provideCbreConfig(context: Context): SessionCache {
        // Throws ClassCastException if the application context is not the app's own application
        // class.
        return (context.applicationContext as CbreApplication).cbreConfig
    }

    fun getBaseUrl(): String = AppConsts.baseUrl


    fun provideRepository() = ServiceRequestRepository()

    fun provideDateFormats(
        cbreConfig: SessionCache
    ): DateFormats = cbreConfig.buildingData.dateFormats

    fun provideGson(): Gson {
        return Gson()
    }

    fun provideHostApi(gson: Gson, retrofit: Retrofit): HostApi {
        return HostApiClient(gson, retrofit)
    }

    fun provideOkHttpClient(): OkHttpClient {

        var timeout: Long = 50
        // All three timeouts are 50 seconds. AuthInterceptor is added first, so when monitoring is
        // on it runs before HttpMonitorInterceptor, which sees the request as AuthInterceptor
        // passed it on.
        val builder = OkHttpClient.Builder().addInterceptor(AuthInterceptor())
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)

        // Certificate pinning
        val certificatePinner = CertificatePinner.Builder()
            .add(
                "**.api.example",
                "sha256/W6LT4gqL1UyXBscVgKbZ4+/Q1sTgjlsUWneKxoRwkA0=",
                "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=",
                "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
            )
            .build()
        // Connections to hosts matched by the wildcard pattern fail unless the server's
        // certificate chain holds a key matching one of the three listed SHA-256 hashes.
        builder.certificatePinner(certificatePinner)

        // Optional HTTP traffic monitoring, switched on in the preferences
        val context = AppContextHolder.getInstance().context
        // The preference is read only when the client is built, so changing it later does not
        // affect a client already made.
        val enableHttpMonitoring = AppPreferences(context).isHttpMonitoring()

        if (enableHttpMonitoring) {
            builder.addInterceptor(HttpMonitorInterceptor(AppContextHolder.getInstance().context))
        }
        return builder.build()
    }

    fun provideRetrofit(httpClient: OkHttpClient, baseUrl: String): Retrofit {
        // Retrofit rejects a base URL that does not end in a slash. The converter builds its own
        // Gson through GsonConverterFactory.create() rather than using the one from provideGson.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    }

    fun provideConnectivity(context: Context): AppPreferences {
        return AppPreferences(
            context
        )
    }

    fun provideUserRepository(): SharedSpaceRepository {
        return SharedSpaceRepository()
    }

    fun provideUserModel(
        cbreConfig: SessionCache
    ): UserModel = cbreConfig.user

}
