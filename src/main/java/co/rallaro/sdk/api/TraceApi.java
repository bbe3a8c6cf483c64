/*
 * Retrofit endpoint that POSTs one Trace as the request body.
 */
package co.rallaro.sdk.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TraceApi {

    @POST("utils/traces")
    Call<Void> sendTrace(
            @Body Trace trace
    );

}
