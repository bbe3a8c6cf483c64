package app.network.api;

import kotlin.Metadata;

import retrofit2.Call;

import retrofit2.http.GET;

import app.tortanix.payload.PublicKeysResponse;

@Metadata(mv = {1, 4, 0}, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H'¨\u0006\u0005"}, d2 = {"Lq1/a;", "", "Lretrofit2/Call;", "Lp1/d;", "a", "TortaNix_release"})
public interface PublicKeyService {
    @GET("origin/publickeys/")
    Call<PublicKeysResponse> getPublicKeys();
}
