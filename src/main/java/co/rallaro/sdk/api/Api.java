/*
 * A Retrofit service interface: each method maps to one HTTP call and returns a Call, which the
 * caller either runs at once or enqueues. Path segments such as {org}, {user}, {group}, {fixture}
 * and {presence} are filled from @Path arguments, and request objects go out as bodies through the
 * converter. Calls typed Call<Void> carry no response body to read, so only their success or
 * failure matters.
 */
package co.rallaro.sdk.api;

import co.rallaro.sdk.api.user.UserJsonResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The access server's authenticated API, relative to its "v1/" base.
 */
public interface Api {

    /**
     * The same "me" path serves reads with GET and updates with PATCH, and both return the user.
     */
    @GET("me")
    Call<UserJsonResponse> getUser();

    @PATCH("me")
    Call<UserJsonResponse> updateUser(@Body UserRequest request);

    @PUT("me/public_key")
    Call<Void> updatePublicKey(@Body PublicKeyRequest request);

    @POST("me/test_notification")
    Call<Void> sendTestNotification(@Body AlertRequest request);

    @GET("me/timeline")
    Call<List<HistoryEntry>> getTimeline();

    @POST("me/timeline")
    Call<HistoryEntry> postHistoryEntry(@Body HistoryEntry entry);

    @GET("orgs")
    Call<OrgsResponse> getOrgs();

    @POST("orgs")
    Call<Org> createOrg(@Body CreateOrgRequest request);

    @PATCH("orgs/{org}")
    Call<Org> updateOrgName(@Path("org") String orgId, @Body OrgRequest request);

    @GET("orgs/{org}/members")
    Call<OrgMemberResponse> getOrgMembers(@Path("org") String orgId);

    /**
     * addOrgMember and deleteOrgMember share one path and differ only by PUT and DELETE; only
     * adding returns the member.
     */
    @PUT("orgs/{org}/members/{user}")
    Call<OrgMember> addOrgMember(@Path("org") String orgId, @Path("user") String userId);

    @DELETE("orgs/{org}/members/{user}")
    Call<Void> deleteOrgMember(@Path("org") String orgId, @Path("user") String userId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so apdm1 may be passed as null.
     * limit is an int, so it is always sent.
     */
    @POST("orgs/{org}/prefetch")
    Call<PreFetchResponse> preFetchOrg(@Path("org") String orgId, @Body PreFetchRequestBody body,
                                       @Query("limit") int limit, @Query("apdm1") String apdm1);

    @POST("orgs/{org}/fixtures")
    Call<Fixture> postFixture(@Path("org") String orgId, @Body FixtureRequest request);

    @GET("groups")
    Call<GroupsResponse> getGroups();

    @GET("groups/{group}/members")
    Call<GroupMembersResponse> getGroupMembers(@Path("group") String groupId);

    @PUT("groups/{group}/members/{user}")
    Call<Void> addGroupMember(@Path("group") String groupId, @Path("user") String userId);

    @DELETE("groups/{group}/members/{user}")
    Call<Void> deleteGroupMember(@Path("group") String groupId, @Path("user") String userId);

    /**
     * The argument, named presenceId, fills the {fixture} segment.
     */
    @GET("fixtures/{fixture}")
    Call<Fixture> getFixture(@Path("fixture") String presenceId);

    @PATCH("fixtures/{fixture}")
    Call<Fixture> updateFixture(@Path("fixture") String fixtureId, @Body FixtureRequest request);

    @DELETE("fixtures/{fixture}")
    Call<Void> deleteFixture(@Path("fixture") String fixtureId);

    /**
     * saveRange and disableAutoUnlock both PUT a CommandRequest, to a fixture's range and
     * auto_unlock paths.
     */
    @PUT("fixtures/{fixture}/range")
    Call<Void> saveRange(@Path("fixture") String fixtureId, @Body CommandRequest request);

    @PUT("fixtures/{fixture}/auto_unlock")
    Call<Void> disableAutoUnlock(@Path("fixture") String fixtureId, @Body CommandRequest request);

    @POST("presences/self")
    Call<Presence> refreshSelfPresence();

    /**
     * lowerQualityMode goes out as the apdm1 query, the same parameter that preFetchOrg sends.
     */
    @POST("presences/{presence}")
    Call<Presence> resolvePresence(@Path("presence") String presenceId, @Query("apdm1") String lowerQualityMode,
                                   @Body PresenceRequest request);

    @POST("presences/{presence}/tokens")
    Call<TokensResponse> getTokens(@Path("presence") String presenceId, @Body TokensRequest request);

    @POST("presences/{presence}/health")
    Call<HealthResponse> postHealth(@Path("presence") String presenceId, @Body HealthRequest request);
}
