/*
 * Every path carries its own v1/ prefix. The accept and reject calls post no body and read none.
 */
package co.rallaro.sdk.api;

import co.rallaro.sdk.api.cards.CardsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The cards, health survey and contact API, relative to the server's bare base URL.
 */
public interface AuxApi {

    @GET("v1/cards")
    Call<CardsResponse> getCards();

    /**
     * Returns the abstract Card type, so the converter must be able to pick a concrete subclass.
     */
    @GET("v1/cards/{card}")
    Call<Card> getCard(@Path("card") String cardId);

    @POST("v1/cards/{card}/accept")
    Call<Void> acceptCard(@Path("card") String cardId);

    @POST("v1/cards/{card}/reject")
    Call<Void> rejectCard(@Path("card") String cardId);

    @GET("v1/health/survey")
    Call<SelfReportSurvey> getHealthSurvey();

    /**
     * The survey and contact posts each send a whole list as the body and read no response body.
     */
    @POST("v1/health/survey")
    Call<Void> postHealthSurvey(@Body List<SelfReportSurveyResponses> responses);

    @POST("v1/health/contacts")
    Call<Void> postContact(@Body List<HealthContact> contacts);
}
