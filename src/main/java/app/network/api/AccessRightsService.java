/*
 * Declares two Retrofit calls: a GET of the current rights, and a JSON POST that sends an
 * AccessPayloadsBody and returns payloads. Each emits the whole Response once, so an HTTP error
 * status arrives as a value to inspect, not as an error.
 */
package app.network.api;

import app.filter.PayloadResponse;
import app.filter.RightsResponse;
import app.tortanix.payload.AccessPayloadsBody;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The offline-lock SDK server's rights and payloads of the enrolled device's user.
 */
public interface AccessRightsService {
    @Headers({"AlHeader:SUBSCRIPTION_KEY", "AlHeader:AUTH"})
    @GET("app/api/rights")
    Single<Response<RightsResponse>> getRights();

    @Headers({"AlHeader:CONTENT_TYPE_JSON", "AlHeader:SUBSCRIPTION_KEY", "AlHeader:AUTH"})
    @POST("app/api/accesspayloads")
    Single<Response<PayloadResponse>> getPayloads(@Body AccessPayloadsBody body);
}
