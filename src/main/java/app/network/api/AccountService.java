package app.network.api;

import io.reactivex.Single;

import java.util.UUID;

import kotlin.Metadata;

import app.tortanix.payload.EnrollmentBody;
import app.tortanix.payload.EnrollmentResponse;
import app.tortanix.payload.AccountResponse;
import app.tortanix.payload.KeyPayload;
import app.tortanix.payload.DeviceResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;

@Metadata(mv = {1, 4, 0}, d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0007\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00060\u00050\u00042\b\b\u0001\u0010\u0003\u001a\u00020\u0002H'J\u0014\u0010\t\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u00050\u0004H'J2\u0010\u000f\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u000e0\u00050\u00042\b\b\u0001\u0010\u000b\u001a\u00020\n2\b\b\u0001\u0010\f\u001a\u00020\n2\b\b\u0001\u0010\u0003\u001a\u00020\rH'¨\u0006\u0010"}, d2 = {"Lq1/c;", "", "Lp1/l;", "request", "Lio/reactivex/Single;", "Lretrofit2/Response;", "Lp1/m;", "c", "Lp1/i;", "a", "Ljava/util/UUID;", "accountId", "integrationId", "Lp1/g;", "Lp1/h;", "b", "TortaNix_release"})
public interface AccountService {
    @Headers({"AlHeader:SUBSCRIPTION_KEY", "AlHeader:AUTH"})
    @POST("app/api/accounts")
    Single<Response<AccountResponse>> createAccount();

    @POST("app/api/accounts/{accountId}/connectedaccounts/{integrationId}")
    @Headers({"AlHeader:CONTENT_TYPE_JSON", "AlHeader:SUBSCRIPTION_KEY", "AlHeader:DEVICE_SIG", "AlHeader:AUTH"})
    Single<Response<EnrollmentResponse>> linkConnectedAccount(@Path("accountId") UUID accountId, @Path("integrationId") UUID integrationId, @Body EnrollmentBody request);

    @Headers({"AlHeader:CONTENT_TYPE_JSON", "AlHeader:SUBSCRIPTION_KEY", "AlHeader:DEVICE_SIG"})
    @POST("app/api/mobiledevices")
    Single<Response<DeviceResponse>> registerMobileDevice(@Body KeyPayload request);
}
