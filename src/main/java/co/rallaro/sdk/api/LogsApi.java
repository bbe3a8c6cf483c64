/*
 * Retrofit endpoint posting log data; the header only declares gzip, so the body must already be
 * compressed.
 */
package co.rallaro.sdk.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogsApi {
    @Headers("Content-Encoding: gzip")
    @POST("utils/logs")
    Call<Void> sendLogs(@Body RequestBody body);
}
